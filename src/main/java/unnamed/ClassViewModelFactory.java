/*
 * Creates a view model by reading the requested class from the owner and instantiating it through
 * UriFileHelper; the creation extras are not used.
 */
package unnamed;

public final class ClassViewModelFactory implements ViewModelFactory {
    public static final ClassViewModelFactory instance = new ClassViewModelFactory();

    @Override
    public final ViewModel create(ViewModelOwner viewModelOwner, ViewModelCreationExtras viewModelCreationExtras) {
        return (ViewModel) UriFileHelper.createViewModel(CloseableUtils.getViewModelClass(viewModelOwner));
    }
}
