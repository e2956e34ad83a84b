package com.renvifen.version.control;

/**
 * Which build of the student client runs: the wireless (WIRE) or the smart classroom (SMART) one.
 * MyApplication sets it from the manifest's "version" meta-data before anything reads it.
 */
public class VersionControlConfig {

	public enum VersionEnum {
		WIRE("wire", true),
		SMART("smart", false);

		private final String name;
		private final boolean wireless;

		VersionEnum(String name, boolean wireless) {
			this.name = name;
			this.wireless = wireless;
		}

		public String getName() {
			return name;
		}

		public boolean isWireless() {
			return wireless;
		}

		/** Both builds run in landscape. */
		public boolean isPortrait() {
			return false;
		}
	}

	/** The teacher's console is looked for on this machine. */
	private static final String BROADCAST_IP = "127.0.0.1";
	private static final int BROADCAST_PORT = 6060;

	private static VersionEnum version = VersionEnum.SMART;

	public static VersionEnum getVersion() {
		return version;
	}

	public static void setVersion(VersionEnum versionEnum) {
		version = versionEnum;
	}

	public static String getIpString(VersionEnum versionEnum) {
		return BROADCAST_IP;
	}

	public static int getPort(VersionEnum versionEnum) {
		return BROADCAST_PORT;
	}
}
