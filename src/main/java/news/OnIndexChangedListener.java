/*
 * Single-method callback that receives a changed integer index value.
 */
package news;

public interface OnIndexChangedListener

{

    public abstract void onIndexChanged(int i);

}
