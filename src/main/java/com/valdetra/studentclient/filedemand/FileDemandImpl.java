/*
 * Fetches directory listings, downloads and search results from an HTTP file server on port 13013
 * of the main teacher. It reports every outcome as FileDemandEvent posts on the bus rather than
 * through return values. Every request method first runs updateServer, which rewrites the shared
 * static base URLs; searchFile builds its URL from them. Listings are cut to their table body,
 * parsed on LocalThreadPool and cached per URL, and search replies are parsed the same way from an
 * item list. The returned RequestHandle is null whenever no request was started.
 */
package com.valdetra.studentclient.filedemand;

import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.filedemand.FileDemandEvent.FileDemandEventCmd;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HttpRequestHelper;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.utils.SortList;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileDemandImpl implements IFileDemand {
	public static final int BASE_PORT = 13013;

	/**
	 * Static and shared by all instances; updateServer overwrites both URLs, so the last call
	 * wins.
	 */
	public static String BASE_URL = "http://127.0.0.1:" + BASE_PORT + "/";
	public static String BASE_SEARCH_URL = BASE_URL + "?verbo=search&wd=";

	/**
	 * Ends with a separator so a bare file name can be appended, as downloadFile does.
	 */
	public final static String FILE_DEMAND_CACHE = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "renvifen" + File.separator + "file_rec_send" + File.separator;

	/**
	 * Keyed by listing URL. It is created with max size 20 and no sizeOf override, so it holds up
	 * to 20 listings and evicts the least recently used.
	 */
	private LruCache<String,  List<FileDemandBean>> fileDemandCache;

	public void updateServer() {
		StudentCoreNetService service = null;

		service = (StudentCoreNetService) StudentCoreNetService.getNetService();

		// If any link in this chain is missing or the IP is empty, both URLs keep their previous
		// values, which start as the loopback address.
		if (service != null && service.getTeacherInfo() != null
				&& service.getTeacherInfo().getMainTeacher() != null
				&& !TextUtils
						.isEmpty(service.getTeacherInfo().getMainTeacher().getIp())) {

			boolean isOnline = service.getTeacherInfo().getMainTeacher()
					.isOnline();

			if (isOnline) {
				BASE_URL = "http://"
						+ service.getTeacherInfo().getMainTeacher().getIp()
						+ ":" + BASE_PORT + "/";

				BASE_SEARCH_URL = BASE_URL + "?verbo=search&wd=";
			} else {
				BASE_URL = "http://127.0.0.1:" + BASE_PORT + "/";
				BASE_SEARCH_URL = BASE_URL + "?verbo=search&wd=";
			}

		}




	}

	public FileDemandImpl() {
		super();
		// Runs before the cache exists; updateServer does not touch it.
		updateServer();
		fileDemandCache = new LruCache<String,  List<FileDemandBean>>(20);
		// The mkdirs result is ignored; downloadFile repeats this check before each download.
		File file = new File(FILE_DEMAND_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	public void clearCache() {
		if (fileDemandCache != null) {
			fileDemandCache.evictAll();
		}
	}

	/**
	 * Expects the tbody fragment of an HTML listing, where each tr is one entry and its td cells
	 * hold, in order, the name, last-modified text and size.
	 */
	private void pullData(String url,String str) {
		// Escapes bare ampersands so the pull parser accepts text such as query strings in hrefs.
		Pattern p = Pattern.compile("&");
		Matcher m = p.matcher(str);
		String value = m.replaceAll("&amp;");
		List<FileDemandBean> oList = new ArrayList<FileDemandBean>();

		int index = 0;
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser myparser = factory.newPullParser();
			myparser.setInput(new StringReader(value));

			FileDemandBean vsi = null;
			int eventType = myparser.getEventType();

			String attr = null;

			boolean isDirectory = false;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("tr".equals(myparser.getName())) {
						vsi = new FileDemandBean();
					} else if ("td".equals(myparser.getName())) {
						// Counts td cells within the current row so TEXT events know which column
						// they belong to; the count is reset at the closing tr.
						index++;
						if (myparser.getAttributeCount() > 0) {
							attr = myparser.getAttributeValue(0);
							// A first attribute of -1 marks a directory and later forces the size
							// to 0. Any other number marks a file. A non-number throws into the
							// catch below.
							if (Long.valueOf(attr.trim()) == -1) {
								isDirectory = true;
							} else {
								isDirectory = false;
							}
							vsi.setDirectory(isDirectory);
						}
					} else if ("a".equals(myparser.getName())) {
						if (myparser.getAttributeCount() > 0) {
							attr = myparser.getAttributeValue(0);
							// Takes the first attribute of the link, whatever its name, as the
							// entry URL.
							vsi.setUrl(attr);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("tr".equals(myparser.getName())) {
						index = 0;
						oList.add(vsi);
					} else if ("td".equals(myparser.getName())) {

					} else if ("a".equals(myparser.getName())) {

					}

					break;
				case XmlPullParser.TEXT:
					switch (index) {
					case 1:
						vsi.setFileName(myparser.getText());
						break;
					case 2:
						vsi.setLastModify(myparser.getText());
						break;
					case 3:
						// Directories skip size parsing, so a non-numeric size cell in a directory
						// row does not throw.
						vsi.setFileSize(isDirectory ? 0 : Long
								.valueOf(myparser.getText().trim()));
						break;
					}
					break;
				default:
					break;
				}
				if (myparser != null) {
					eventType = myparser.next();
				}
			}
		} catch (Exception e) {
			// After a parse error, the error event goes out, but the rows parsed so far are still
			// sorted, posted as load and cached below.
			e.printStackTrace();
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEventCmd.error, null, -1));
		}

		SortList<FileDemandBean> sortList = new SortList<FileDemandBean>();
		// Asks SortList to order by the isDirectory property, descending.
		sortList.sort(oList, "isDirectory", "desc");

		BusProvider.getInstance().post(
				new FileDemandEvent(FileDemandEventCmd.load, oList));

		if (fileDemandCache != null) {
			// Only this parse path fills the cache; a cache hit in getFileDemandData replays the
			// list with status 200.
			fileDemandCache.put(url, oList);
		}

	}

	@Override
	public RequestHandle getFileDemandData(final String url, boolean refresh)
			throws Exception {

		// Refreshes the base URLs, but the check below tests the url argument itself.
		updateServer();

		RequestHandle requestHandle = null;
		// Any URL containing the loopback address is treated as unreachable. An error with a
		// ConnectTimeoutException and -1 is posted, no request is made and null is returned.
		if (url.contains("127.0.0.1")) {
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEventCmd.error,
							new ConnectTimeoutException(), -1));
		} else {

			// With refresh false, a cached list is posted at once and null is returned. With
			// refresh true, the call always goes to the network, and a parsed reply replaces the
			// cache entry.
			if (!refresh && fileDemandCache.get(url) != null) {
				BusProvider.getInstance().post(
						new FileDemandEvent(FileDemandEventCmd.load,
								fileDemandCache.get(url), 200));
			} else {
				requestHandle = HttpRequestHelper.getRequest(url, null,
						new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {

								// Only the text from the first <tbody up to, but not including,
								// the last </tbody> is parsed. A reply without both markers counts
								// as an empty listing and is posted as load with the reply's
								// status code.
								if (responseString.indexOf("<tbody") != -1
										&& responseString.lastIndexOf("</tbody>") != -1) {

									final String newString = responseString
											.substring(responseString
													.indexOf("<tbody"),
													responseString
															.lastIndexOf("</tbody>"));

									// Parsing runs on the pool thread, so the load event and the
									// cache update come from there, not from this callback.
									LocalThreadPool.getThreadPool().exeTask(
											new Runnable() {
												@Override
												public void run() {
													pullData(url,newString);
												}
											});
								} else {
									BusProvider.getInstance().post(
											new FileDemandEvent(
													FileDemandEventCmd.load,
													new ArrayList<FileDemandBean>(),
													statusCode));
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								BusProvider.getInstance().post(
										new FileDemandEvent(
												FileDemandEventCmd.error,
												throwable, statusCode));
							}

							// progress messages (what == 4) are dropped
							@Override
							protected void sendMessage(Message msg) {
								if (msg.what != 4) {
									super.sendMessage(msg);
								}
							}

						});
			}

		}

		return requestHandle;
	}

	@Override
	public RequestHandle downloadFile(String url, String fileName) {

		updateServer();

		RequestHandle requestHandle = null;
		if (url.contains("127.0.0.1")) {
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEventCmd.error,
							new ConnectTimeoutException(), -1));
		} else {
			File file = new File(FILE_DEMAND_CACHE);
			if (!file.exists()) {
				file.mkdirs();
			}

			try {
				// fileName is joined directly onto the cache folder; the canonical-path check
				// below rejects names such as ../x that would land outside it.
				File target = new File(FILE_DEMAND_CACHE + fileName);
				if (!isInsideCache(target)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				// The download is sent as a POST, and the handler writes the response straight
				// into target.
				requestHandle = HttpRequestHelper
						.postRequest(
								url,
								null,
								new FileAsyncHttpResponseHandler(target) {
									// Time of the last progress message let through by sendMessage
									// below.
									long currentMillion = 0;
									// Last total size seen in onProgress. It stays 0 if no
									// progress was reported, and then any file length counts as
									// complete.
									long downLoadtotalSize = 0;
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, File file) {
										// A file at least as long as the last reported total is
										// posted with 200, a shorter one with -1. For example, a
										// total of 1000 and a file of 800 gives -1.
										if (file.length() >= downLoadtotalSize){
											BusProvider
											.getInstance()
											.post(new FileDemandEvent(
													FileDemandEventCmd.download,
													file, 200));
										}else {
											BusProvider
											.getInstance()
											.post(new FileDemandEvent(
													FileDemandEventCmd.download,
													file, -1));
										}
										

										// Called after both the complete and the short case,
										// passing the application to SdcardMananger.
										SdcardMananger
												.syncSdCardFilesToExternalDatabase(MyApplication
														.getRenvifenApp());
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											Throwable throwable, File file) {
										BusProvider.getInstance().post(
												new FileDemandEvent(
														FileDemandEventCmd.error,
														throwable, statusCode));
									}

									@Override
									public void onProgress(long bytesWritten,
											long totalSize) {
										super.onProgress(bytesWritten,
												totalSize);

										long n_bytesWritten = 0;
										if (bytesWritten >= 0) {
											n_bytesWritten = bytesWritten;
										} else {
											n_bytesWritten = Long.MAX_VALUE
													+ Long.MAX_VALUE
													+ (0 + bytesWritten);
										}
										long n_totalSize = 0;
										if (totalSize >= 0) {
											n_totalSize = totalSize;
										} else {
											n_totalSize = totalSize
													+ Long.MAX_VALUE
													+ Long.MAX_VALUE + 0;
										}
										

										// Remembered so onSuccess can compare the final file
										// length against it.
										downLoadtotalSize = n_totalSize;

										// Posted as {bytesWritten, totalSize} under the
										// downloadProgress command.
										long[] array = new long[] {
												n_bytesWritten, n_totalSize };

										BusProvider
												.getInstance()
												.post(new FileDemandEvent(
														FileDemandEventCmd.downloadProgress,
														array));
									}

									// progress messages are passed on at most once every 3 seconds
									@Override
									protected void sendMessage(Message msg) {
										if (msg.what == 4) {
											if (System.currentTimeMillis()- currentMillion < 3000)return;
											currentMillion = System.currentTimeMillis();
										}
										super.sendMessage(msg);
									}
									
								});
			} catch (Exception e) {
				// Reached for an invalid file name as well as for failures while setting up the
				// request; the error carries null and -1.
				e.printStackTrace();
				BusProvider.getInstance().post(
						new FileDemandEvent(FileDemandEventCmd.error, null, -1));
			}

		}
		return requestHandle;
	}

	private static boolean isInsideCache(File target) throws IOException {
		// Both paths are resolved canonically, so .. segments are collapsed and symbolic links are
		// followed before comparing.
		String base = new File(FILE_DEMAND_CACHE).getCanonicalPath();
		// Appending the separator stops a sibling folder such as file_rec_send2 from matching the
		// file_rec_send prefix.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	@Override
	public RequestHandle searchFile(String key) {

		RequestHandle requestHandle = null;

		try {
			// Unlike getFileDemandData and downloadFile, there is no loopback check here: the
			// search goes to BASE_SEARCH_URL, whatever it holds.
			updateServer();
			TextHttpResponseHandler responseHandle = new TextHttpResponseHandler() {

				long currentMillion = 0;
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						final String data) {

					// Parsing is moved to the pool thread; all search events are posted from
					// there.
					LocalThreadPool.getThreadPool().exeTask(new Runnable() {
						@Override
						public void run() {
							parserSearchData(data);
						}
					});

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					BusProvider.getInstance().post(
							new FileDemandEvent(FileDemandEventCmd.error,
									throwable, statusCode));
				}

				// progress messages are passed on at most once every 3 seconds
				@Override
				protected void sendMessage(Message msg) {
					if (msg.what == 4) {
						if (System.currentTimeMillis() - currentMillion < 3000)return;
						currentMillion = System.currentTimeMillis();
					}
					super.sendMessage(msg);
				}

			};

			StringBuilder url = new StringBuilder();
			url.append(BASE_SEARCH_URL);
			// The key is UTF-8 form-encoded, e.g. "a b&c" becomes a+b%26c, so it cannot break the
			// query string.
			url.append(URLEncoder.encode(key, "UTF-8"));

			requestHandle = HttpRequestHelper.getRequest(url.toString(), null,
					responseHandle);
		} catch (Exception e) {
			e.printStackTrace();
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEventCmd.error, null, -1));
		}
		return requestHandle;
	}

	/**
	 * Parses an XML list of item elements whose a, name and size children give the URL, file name
	 * and size.
	 */
	private void parserSearchData(String str) {

		Pattern p = Pattern.compile("&");
		Matcher m = p.matcher(str);
		String value = m.replaceAll("&amp;");

		List<FileDemandBean> oList = new ArrayList<FileDemandBean>();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser myparser = factory.newPullParser();
			myparser.setInput(new StringReader(value));
			int eventType = myparser.getEventType();

			FileDemandBean vsi = null;

			// Name of the most recently opened tag. TEXT events use it to pick the field, and any
			// end tag clears it, so text between elements is ignored.
			String rtag = null;

			// A local timestamp, so the 2-second throttle restarts with every parse; starting at 0
			// makes the first item always post.
			long currentmillion = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					rtag = myparser.getName();
					if ("item".equals(myparser.getName())) {
						vsi = new FileDemandBean();
						// Added to the list before its fields are filled, so intermediate posts
						// carry the same growing list object.
						oList.add(vsi);

						// At most every 2 seconds while items arrive, posts the running count and
						// the partial list as load.
						if (System.currentTimeMillis() - currentmillion > 2000) {
							currentmillion = System.currentTimeMillis();
							BusProvider.getInstance().post(
									new FileDemandEvent(
											FileDemandEventCmd.search_progress,
											oList.size(), -1));
							BusProvider.getInstance().post(
									new FileDemandEvent(
											FileDemandEventCmd.load, oList));
						}

					} else if ("a".equals(myparser.getName())) {

					} else if ("name".equals(myparser.getName())) {

					} else if ("size".equals(myparser.getName())) {

					}
					break;
				case XmlPullParser.END_TAG:
					rtag = null;
					if ("item".equals(myparser.getName())) {

					} else if ("a".equals(myparser.getName())) {

					} else if ("name".equals(myparser.getName())) {

					} else if ("size".equals(myparser.getName())) {

					}

					break;
				case XmlPullParser.TEXT:
					if ("item".equals(rtag)) {

					} else if ("a".equals(rtag)) {
						vsi.setUrl(myparser.getText());
					} else if ("name".equals(rtag)) {
						vsi.setFileName(myparser.getText());
					} else if ("size".equals(rtag)) {
						// A non-numeric size throws and ends parsing via the catch; items read so
						// far are still posted below.
						vsi.setFileSize(Long.valueOf(myparser.getText().trim()));
					}
					break;
				default:
					break;
				}
				if (myparser != null) {
					eventType = myparser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEventCmd.error, null, -1));
		}

		// The final count goes out before the sorted list, which is posted under the search
		// command rather than load.
		BusProvider.getInstance().post(
				new FileDemandEvent(FileDemandEventCmd.search_progress,
						oList.size(), -1));

		SortList<FileDemandBean> sortList = new SortList<FileDemandBean>();
		sortList.sort(oList, "isDirectory", "desc");
		BusProvider.getInstance().post(
				new FileDemandEvent(FileDemandEventCmd.search, oList));

	}

}
