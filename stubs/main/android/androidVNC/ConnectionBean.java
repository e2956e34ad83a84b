/*
 * Stand-in for the VNC viewer library's ConnectionBean (not served by a registry): the address
 * and port of the remote desktop to control.
 */
package android.androidVNC;

public class ConnectionBean {
	private String address;
	private int port;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
