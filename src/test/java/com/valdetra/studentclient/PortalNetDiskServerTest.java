package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;

import com.renvifen.RenvifenApplication;
import com.valdetra.studentclient.network.disk.NetDiskImpl;
import com.valdetra.studentclient.network.disk.NetDiskLoginWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher points the network disk at the server that res/raw/netdisk_config names, on a fresh
 * install only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PortalNetDiskServerTest {

	@Test
	public void freshInstallSignsInAtTheConfiguredServer() {
		Robolectric.buildActivity(PortalActivity.class).setup();
		Robolectric.buildActivity(NetDiskLoginWindow.class).setup();
		assertEquals("http://127.0.0.1:8080/Renvifen_USM/", NetDiskLoginWindow.USM_URL);
	}

	@Test
	public void aServerAlreadySetIsKept() {
		RenvifenApplication.getRenvifenApp().writeValueToPerference(NetDiskImpl.NET_DISK_SERVER,
				"http://10.1.2.3:8080/Renvifen_USM/");
		Robolectric.buildActivity(PortalActivity.class).setup();
		assertEquals("http://10.1.2.3:8080/Renvifen_USM/", RenvifenApplication.getRenvifenApp()
				.readValueFromPerference(NetDiskImpl.NET_DISK_SERVER, "", String.class));
	}
}
