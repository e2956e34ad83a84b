/*
 * Stand-in for the VNC viewer library's MetaKeyBean (not served by a registry): the special keys
 * the remote-control screens send. The VNC stand-in sends nothing, so each key is only a constant.
 */
package android.androidVNC;

public class MetaKeyBean {
	public static final MetaKeyBean F5 = new MetaKeyBean();
	public static final MetaKeyBean esc = new MetaKeyBean();
	public static final MetaKeyBean pageUp = new MetaKeyBean();
	public static final MetaKeyBean pageDown = new MetaKeyBean();
	public static final MetaKeyBean keyArrowUp = new MetaKeyBean();
	public static final MetaKeyBean keyArrowDown = new MetaKeyBean();
	public static final MetaKeyBean keyArrowLeft = new MetaKeyBean();
	public static final MetaKeyBean keyArrowRight = new MetaKeyBean();
	public static final MetaKeyBean mouseScrollUp = new MetaKeyBean();
	public static final MetaKeyBean mouseScrollDown = new MetaKeyBean();

	private MetaKeyBean() {
	}
}
