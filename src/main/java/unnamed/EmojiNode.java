/*
 * A tree node whose two references are fixed at construction and supplied by the caller.
 */
package unnamed;

import android.util.SparseArray;

/** A node of the emoji code-point tree (emoji2 MetadataRepo.Node): children by code point, and the emoji ending here. */
public final class EmojiNode {
    /**
     * SparseArray keys are int code points, so no boxed keys are needed.
     */
    public final SparseArray<EmojiNode> children;
    public final EmojiCursorInput emojiData;

    public EmojiNode(SparseArray<EmojiNode> children, EmojiCursorInput emojiData) {
        this.children = children;
        this.emojiData = emojiData;
    }
}
