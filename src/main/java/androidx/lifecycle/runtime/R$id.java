/*
 * Resource id constant for the view-tree lifecycle owner, referenced by name.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
  public static final int view_tree_lifecycle_owner=0x7f080384;
}
