/*
 * Stand-in for the VNC viewer library's MetaKeyBean (not served by a registry): the special keys
 * the remote-control screens send, each with its X11 key symbol.
 */
package android.androidVNC;

public class MetaKeyBean {
	public static final MetaKeyBean F5 = new MetaKeyBean("F5", 0xffc2);
	public static final MetaKeyBean esc = new MetaKeyBean("Esc", 0xff1b);
	public static final MetaKeyBean pageUp = new MetaKeyBean("PageUp", 0xff55);
	public static final MetaKeyBean pageDown = new MetaKeyBean("PageDown", 0xff56);
	public static final MetaKeyBean keyArrowUp = new MetaKeyBean("Up", 0xff52);
	public static final MetaKeyBean keyArrowDown = new MetaKeyBean("Down", 0xff54);
	public static final MetaKeyBean keyArrowLeft = new MetaKeyBean("Left", 0xff51);
	public static final MetaKeyBean keyArrowRight = new MetaKeyBean("Right", 0xff53);
	public static final MetaKeyBean mouseScrollUp = new MetaKeyBean("ScrollUp", 0);
	public static final MetaKeyBean mouseScrollDown = new MetaKeyBean("ScrollDown", 0);

	private final String name;
	private final int keySym;

	private MetaKeyBean(String name, int keySym) {
		this.name = name;
		this.keySym = keySym;
	}

	public String getName() {
		return name;
	}

	public int getKeySym() {
		return keySym;
	}
}
