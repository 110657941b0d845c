package unnamed;

/** InstallResultReceiver's companion object. */
public final class ReceiverCompanion {
}
