/*
 * Loads an exam paper into a native library through JNI, turns its questions into a cached list of
 * CObj objects, stores the student's answers in them, scores those answers, writes the graded
 * paper back and zips it for upload. The load methods either unpack an .exs archive into a
 * temporary directory or take an XML path, call LoadTestPaper, and then fetch each question by
 * index with GetQuestions into cacheForTest. Callers edit answer slots through addStudentAnswer
 * and deleteStudentAnswer. A submit method rescores every cached question, writes the total into
 * header slot 5 with SetHeadInfo, saves the XML with SaveTestPaper, and zips the XML files in that
 * paper's directory. The paper is shared through pagerfilepath, cacheForTest and the native side,
 * and the statistics object and directory flag are static, so they are shared by all instances.
 */
package com.renvifen.sdk.exam;

import android.text.TextUtils;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.SharePreferenceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Each instance keeps its own answer cache and paper path, but cStatistics and makedir are static,
 * so every instance sees the same values.
 */
public class CExamPapers {
	/**
	 * A new 1 MiB array is allocated for each entry that is extracted and for each file that is
	 * zipped.
	 */
	private static final int BUFFERSIZE = 1024 * 1024;// 文件流的缓冲区大小；
	public final static String COM_UNCOM_EXE = ".exs";// 文件解压缩后缀名；
	/**
	 * Static and created lazily by whichever load method runs first, so setcStatistics on any
	 * instance replaces it for all of them.
	 */
	private static CStatistics cStatistics = null;// 试卷统计信息；
	/**
	 * Set by unCompressExamZipToTargetDir or setPagerfilepath. The save and submit methods return
	 * false or null while it is null, and submit zips its parent directory.
	 */
	private String pagerfilepath = null;// 试卷xml文件路径；
	/**
	 * The load methods return this same list object, so changes the caller makes to its CObj
	 * answer slots are what the save methods later score.
	 */
	private ArrayList<CObj> cacheForTest = new ArrayList<CObj>();// 作答数据缓存
	ExamMode examMode = ExamMode.remote;// 试卷模式；

	/**
	 * The C++ shared runtime is loaded before the paper library that uses it. A missing library
	 * throws UnsatisfiedLinkError, and loading again in a later instance has no further effect.
	 */
	public CExamPapers() {
		// 加载试卷解析的本地库
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("exampapers");
	}

	public void setPagerfilepath(String pagerfilepath) {
		this.pagerfilepath = pagerfilepath;
	}

	public CStatistics getcStatistics() {
		return cStatistics;
	}

	/**
	 * This writes the static field, so the change is visible through every instance.
	 */
	public void setcStatistics(CStatistics cStatistics) {
		CExamPapers.cStatistics = cStatistics;
	}

	public ExamMode getExamMode() {
		return examMode;
	}

	public ArrayList<CObj> getCacheForTest() {
		return cacheForTest;
	}

	// 获取考生作答得分；
	public double getStudentAnswerScore(CObj cObj) {
		// A null question scores 0 rather than throwing, so callers can pass an empty slot.
		if (cObj == null) {
			return 0;
		}
		return cObj.GetStuAnswerScore();
	}

	// 获取试题分数；
	public double getQuestionScore(CObj cObj) {
		if (cObj == null) {
			return 0;
		}
		return cObj.GetTestScores();
	}

	// 设置试卷模式；
	public void setExamMode(ExamMode examMode) {
		this.examMode = examMode;
	}

	// 给作答试题添加一个备注节点；
	public void setCObjNode(CObj cObj, String csTextNode) {
		// A null question is ignored without any signal to the caller.
		if (cObj != null) {
			cObj.SetAnswerNote(csTextNode);
		}

	}

	// 获取答题的备注节点；
	public String GetCObjNode(CObj cObj) {
		if (cObj == null) {
			return null;
		}
		return cObj.GetAnswerNote();

	}

	/**
	 * 
	 * 方法名：compressExamResourceToTargetDir 功 能：将试卷包文件进行打包；
	 * 参 数：target 试卷包存放的位置；resouceDir 要打包的文件目录；onlyxml 为true时只打包xml文件；
	 * 返回值：返回最终压缩包的文件路径；
	 */
	private String compressExamResourceToTargetDir(String target,
			String resouceDir, boolean onlyxml) {
		// Returns null when the source directory is missing. Otherwise ZipFolder writes
		// target/result_<dirName>.exs and returns that path, or null.
		File res_dir = new File(resouceDir);
		if (!res_dir.exists()) {
			return null;
		}

		File target_T = new File(target);
		if (!target_T.exists()) {
			target_T.mkdirs();
		}
		return ZipFolder(res_dir, target, onlyxml);
	}

	/**
	 * 
	 * 
	 * 方法名：unZipExsFile 功 能：将试卷.exs文件进行解压缩！ 参 数：file 要解压文件路径；target
	 * 压缩保存的目标文件路径； 返回值：返回解压文件保存的文件路径；
	 */
	private String unZipExsFile(File file, String target) {
		// 设置解压完成文件的存放位置；
		String dir_lower = target + File.separator + file.getName();
		// Extraction directory is the archive name plus "unzip", e.g.
		// /mnt/sdcard/renvifen/tmp/paper.exs gives /mnt/sdcard/renvifen/tmp/paper.exsunzip.
		String dir_lowers = dir_lower + "unzip";
		// Each entry is written under dir_lowers, with its own name as the relative path.
		ZipFile zf = null;
		try {
			zf = new ZipFile(file);
			InputStream in = null;
			OutputStream out = null;
			for (Enumeration<?> entries = zf.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String str = dir_lowers + File.separator + entry.getName();
				if (str != null && str.toLowerCase().endsWith(".xml")) {
					str = dir_lowers + File.separator + file.getName() + ".xml";
				}
				File desFile = new File(str);
				// Entries whose canonical path falls outside the extraction directory, such as
				// names containing ../, are skipped, so nothing is written elsewhere.
				if (!isInsideDir(new File(dir_lowers), desFile)) {
					continue;
				}
				in = zf.getInputStream(entry);
				// Parent directories are created for nested entries, and an existing file is
				// deleted so each run writes the entry fresh.
				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
				} else {
					desFile.delete();// 容错处理，删除旧文件，重新解压
				}
				desFile.createNewFile();
				out = new FileOutputStream(desFile);
				byte buffer[] = new byte[BUFFERSIZE];
				int realLength;
				try {
					// Copies until read returns -1 at the end of the entry stream.
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The stream is closed and reset before the next entry opens its own.
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					out = null;
				}

				in.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Returns the directory, not the XML file, so the caller has to search it for the XML.
		return dir_lowers;

	}

	/**
	 * Canonical paths resolve .. and symbolic links before the comparison. The appended separator
	 * keeps a sibling from matching: with base /t/a, the target /t/ab/x fails because it does not
	 * start with /t/a/. The base directory itself also fails.
	 */
	private boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * 
	 * 方法名：reNameToExs 功 能：给指定的文件进行重新命名；将所有的文件名规范为：文件名+".exs"；
	 * 参 数：指定文件名； 返回值：新的文件名；
	 */
	private String reNameToExs(String name) {
		// Only the last extension is replaced: paper.zip becomes paper.exs and a.b.c becomes
		// a.b.exs. A name without a dot returns null.
		if (name == null) {
			return null;
		}
		int index = name.lastIndexOf(".");
		if (index != -1) {
			String newName = name.substring(0, index);
			return newName += ".exs";
		}
		return null;
	}

	@SuppressWarnings("resource")
	private String ZipFolder(File folder, String rootName, boolean onlyXml) {
		String fileZipName = null;
		File src = folder;
		// A null root puts the archive next to the folder being zipped.
		if (rootName == null) {
			rootName = folder.getParentFile().getAbsolutePath();
		}
		// Only top-level regular files are archived and subdirectories are skipped. An empty
		// folder, or a path that is not a directory, returns null and creates no archive.
		File[] files = src.listFiles();
		if (files != null && files.length > 0) {
			fileZipName = rootName + File.separator
					+ "result_" + folder.getName() + COM_UNCOM_EXE;
			File f = new File(fileZipName);
			// An older archive with the same name is deleted so the new one is written fresh.
			if (f.exists()) {
				f.delete();
			}
			try {
				ZipOutputStream zipout = new ZipOutputStream(
						new BufferedOutputStream(new FileOutputStream(
								fileZipName), BUFFERSIZE));
				for (File dirFile : files) {
					if (dirFile.isFile()) {
						// The XML-only filter compares case-insensitively, so .XML files are kept
						// as well.
						if (onlyXml == true
								&& !dirFile.getName().toLowerCase()
										.endsWith(".xml")) {
							continue;
						}
						byte buffer[] = new byte[BUFFERSIZE];
						int realLength;
						BufferedInputStream in = new BufferedInputStream(
								new FileInputStream(dirFile.getAbsolutePath()),
								BUFFERSIZE);
						String eName;
						// Every XML file becomes the entry result_<folder>.xml, for example
						// result_paper.exsunzip.xml. A second XML file would repeat that entry
						// name, which putNextEntry rejects with a ZipException, and the method
						// then returns null.
						if (dirFile.getName().toLowerCase().endsWith(".xml")) {
							eName = "result_" + folder.getName() + ".xml";
						} else {
							eName = dirFile.getName();
						}
						ZipEntry zipEntry = new ZipEntry(eName);
						zipout.putNextEntry(zipEntry);
						while ((realLength = in.read(buffer)) != -1) {
							zipout.write(buffer, 0, realLength);
						}
						in.close();
						zipout.flush();
						zipout.closeEntry();
					}
				}
				zipout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		}

		return fileZipName;
	}

	/**
	 * 
	 * 方法名：copyBinary 功 能：复制文件至指定位置；
	 * 参 数：来源文件路径；目的文件路径； 返回值：boolean型，复制是否成功；
	 */
	@SuppressWarnings("resource")
	private boolean copyBinary(String resource, String path) {
		// The whole file is read with one read into an array sized by available(). Any exception
		// makes the method return false.
		boolean ret = false;
		try {
			InputStream in = new FileInputStream(resource);
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(buffer);
			fos.close();
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Static, so the directory creation below runs once per process across all instances. It is
	 * set before the mkdir calls, so a failed attempt is not retried.
	 */
	private static boolean makedir = false;

	private String unCompressExamZipToTargetDir(String zipPath) {
		File file = new File(zipPath);
		String targetdir = "/mnt/sdcard/renvifen" + "/tmp";
		if (!makedir) {
			makedir = true;
			// Each level is created in turn because mkdir only creates the last path component.
			File mnt = new File("/mnt/sdcard");
			mnt.mkdir();
			File sdcard = new File("/mnt/sdcard/renvifen");
			sdcard.mkdir();
			File tmp = new File("/mnt/sdcard/renvifen" + "/tmp");
			tmp.mkdir();
		}
		// unZipExsFile returns null on failure. new File(null) then throws NullPointerException,
		// which the calling load method catches and turns into a null result.
		targetdir = unZipExsFile(file, targetdir);
		File xmlFile = new File(targetdir);
		if (xmlFile.isDirectory()) {
			String[] flst = xmlFile.list(new FilenameFilter() {
				// 只列出xml文件
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase().endsWith(".xml");
				}
			});
			// If no XML file is found, pagerfilepath keeps whatever value it had before, and that
			// value is returned. Extraction renames XML entries to one name, so a single file is
			// expected.
			if (flst != null && flst.length >= 1) {
				// 取解压后文件夹中的第一个xml文件
				pagerfilepath = targetdir + File.separator + flst[0];
			}
		}
		return pagerfilepath;
	}

	/**
	 * @param baseServerResPath
	 *            试卷包文件路径
	 * @param buffer
	 *            用于返回解压后的xml文件路径
	 * @return 试卷对象列表
	 */
	public ArrayList<CObj> loadExamPaperFromResource(String baseServerResPath,
			StringBuffer buffer) {
		// The steps are: unpack the archive, remember the XML path, load it natively, then build
		// the cache from the questions that are kept.
		try {
			if (cStatistics == null) {
				cStatistics = new CStatistics();
				cStatistics.Init();
			}
			String XMLPath;
			XMLPath = unCompressExamZipToTargetDir(baseServerResPath);
			// The XML path is stored under ExamCoverKey. The value read back on the next statement
			// is not used.
			SharePreferenceUtils.putString(SharePreferenceUtils.ExamCoverKey,
					XMLPath);
			SharePreferenceUtils
					.getString(SharePreferenceUtils.ExamCoverKey);
			// This appends even when XMLPath is null, and StringBuffer then adds the text "null".
			buffer.append(XMLPath);
			if (!TextUtils.isEmpty(XMLPath) && new File(XMLPath).exists()) {
				// 缓存容器不为空
				if (cacheForTest != null) {
					// Clearing the list first keeps only the newly loaded paper in the shared
					// list.
					cacheForTest.clear();
				}
				if (LoadTestPaper(XMLPath)) {
					int cObjectCounts = GetQuestionsCount();
					if (cObjectCounts > 0) {
						for (int i = 0; i < cObjectCounts; i++) {
							CObj cObject = new CObj();
							// GetQuestions fills the fresh CObj for index i. A false return drops
							// that question.
							boolean isQuest = GetQuestions(i, cObject);
							if (isQuest && cObject != null) {
								// 将我要添加的类型么有的全部处理了
								switch (cObject.m_nType) {
								case 1:

									break;

								case 0:

									break;
								case 12:

									break;
								default:
									cacheForTest.add(cObject);
									// 开始导入考生的答案
									int studentAnswerCounts = cObject
											.GetStuAnswerCount();
									// With no stored answers, blank slots are created. Otherwise
									// GetQuestions is called again on the same object to reload
									// its stored answers.
									if (studentAnswerCounts <= 0) {
										// 手动创建具有相同对象的数量出来
										createStudentVectorByType(cObject);
									} else {
										// 提交了的作答卷就不需要了，直接往里面去获取就ok
										GetQuestions(i, cObject);
									}
									break;
								}
							}
						}
						// If no question is kept, the method returns null rather than an empty
						// list, so callers must check for null.
						if (cacheForTest != null && cacheForTest.size() > 0) {
							return cacheForTest;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param baseServerResPath
	 *            本地试卷xml文件路径
	 * @return 对象列表
	 */
	public ArrayList<CObj> loadExamPaperFromResource1(String baseServerResPath) {
		// Takes an XML path directly. It does not set pagerfilepath or the preference, so
		// submitting afterwards needs setPagerfilepath or a previous load.
		try {
			if (cStatistics == null) {
				cStatistics = new CStatistics();
				cStatistics.Init();
			}
			if (!TextUtils.isEmpty(baseServerResPath)
					&& new File(baseServerResPath).exists()) {
				// 缓存容器不为空
				if (cacheForTest != null) {
					cacheForTest.clear();
				}
				if (LoadTestPaper(baseServerResPath)) {
					int cObjectCounts = GetQuestionsCount();
					if (cObjectCounts > 0) {
						for (int i = 0; i < cObjectCounts; i++) {
							CObj cObject = new CObj();
							boolean isQuest = GetQuestions(i, cObject);
							if (isQuest && cObject != null) {
								// 将我要添加的类型么有的全部处理了
								switch (cObject.m_nType) {
								case 1:

									break;

								case 0:

									break;
								case 12:

									break;
								default:
									cacheForTest.add(cObject);
									// 开始导入考生的答案
									int studentAnswerCounts = cObject
											.GetStuAnswerCount();
									if (studentAnswerCounts <= 0) {
										// 手动创建具有相同对象的数量出来
										createStudentVectorByType(cObject);
									} else {
										// 提交了的作答卷就不需要了，直接往里面去获取就ok
										GetQuestions(i, cObject);
									}
									break;
								}
							}
						}
						if (cacheForTest != null && cacheForTest.size() > 0) {
							return cacheForTest;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 方法名：loadExamPaperFromResource2 功 能：给平板加载本地exs试卷的；
	 * 
	 * 参 数：试卷包文件路径 返回值：返回试题对象集合；
	 */
	public ArrayList<CObj> loadExamPaperFromResource2(String baseServerResPath) {
		// Same steps as loadExamPaperFromResource, but there is no output buffer and type 1
		// questions are kept.
		try {
			if (cStatistics == null) {
				cStatistics = new CStatistics();
				cStatistics.Init();
			}
			String XMLPath;
			// 解压zip文件
			XMLPath = unCompressExamZipToTargetDir(baseServerResPath);
			// 将xml文件路径保存起来
			SharePreferenceUtils.putString(SharePreferenceUtils.ExamCoverKey,
					XMLPath);
			SharePreferenceUtils
					.getString(SharePreferenceUtils.ExamCoverKey);
			if (!TextUtils.isEmpty(XMLPath) && new File(XMLPath).exists()) {
				// 缓存容器不为空
				if (cacheForTest != null) {
					cacheForTest.clear();
				}
				if (LoadTestPaper(XMLPath)) {
					int cObjectCounts = GetQuestionsCount();
					if (cObjectCounts > 0) {
						for (int i = 0; i < cObjectCounts; i++) {
							CObj cObject = new CObj();
							boolean isQuest = GetQuestions(i, cObject);
							if (isQuest && cObject != null) {
								// 将我要添加的类型么有的全部处理了
								switch (cObject.m_nType) {
								case 0:
									break;

								case 12:

									break;
								default:
									cacheForTest.add(cObject);
									// 开始导入考生的答案
									int studentAnswerCounts = cObject
											.GetStuAnswerCount();
									if (studentAnswerCounts <= 0) {
										// 手动创建具有相同对象的数量出来
										createStudentVectorByType(cObject);
									} else {
										// 提交了的作答卷就不需要了，直接往里面去获取就ok
										GetQuestions(i, cObject);
									}
									break;
								}
							}
						}
						if (cacheForTest != null && cacheForTest.size() > 0) {
							return cacheForTest;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 方法名：createStudentVectorByType 功 能：根据所要添加试题的类型动态的添加考生数组元素，设置容器容量；
	 * 参 数：保存试题类型的对象；返回值：空；
	 */
	private void createStudentVectorByType(CObj cObject) {
		// 为Vector动态分配空间；
		if (cObject.m_nType == 4 || cObject.m_nType == 3) {
			// 填空和问答 一个就够了
			cObject.m_verStuAnswer = new Vector<CStudentAnser>(1);
		} else {
			if (cObject.m_nType == 9 || cObject.m_nType == 5
					|| cObject.m_nType == 11 || cObject.m_nType == 7
					|| cObject.m_nType == 10) {
				cObject.m_verStuAnswer = new Vector<CStudentAnser>(
						cObject.m_verAnswer.size());
			} else {
				cObject.m_verStuAnswer = new Vector<CStudentAnser>(
						cObject.m_verOption.size());
			}
		}
		// Right after construction the capacity equals the requested count, so n = 0 leaves the
		// list empty.
		int size = cObject.m_verStuAnswer.capacity();
		for (int i = 0; i < size; i++) {
			cObject.m_verStuAnswer.add(new CStudentAnser());
		}
	}

	/**
	 * size is the slot index. Types 3 and 4 always write slot 0 and ignore it. For other types an
	 * index past the last slot returns false, so with 4 slots, index 4 is rejected.
	 */
	public boolean addStudentAnswer(CObj cStudentAnser, int size, String text) {
		if (cStudentAnser != null) {
			if (cStudentAnser.m_nType == 3 || cStudentAnser.m_nType == 4) {
				// 如果是问答和填空
				cStudentAnser.m_verStuAnswer.get(0).m_csText = text;
			} else {
				if (checkIsOutOfBound(size, cStudentAnser.m_verStuAnswer)) {
					return false;
				}
				cStudentAnser.m_verStuAnswer.get(size).m_csText = text;
			}
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 方法名：checkIsOutOfBound 功 能：动态分配空间检测是否存在越界情况； 参 数：size 当前要操作的数据索引；List 要操作
	 * 的容器；返回值：true 出错；false 正确；
	 */
	private boolean checkIsOutOfBound(int size, AbstractList<?> verstureAsn) {
		// true means reject: the list is null, or the index is at least 0 and greater than
		// size()-1. With 3 slots, index 3 is rejected and 2 is accepted. An empty list makes
		// size()-1 equal -1, so any index of 0 or more is rejected.
		if (verstureAsn == null
				|| (verstureAsn.isEmpty() && size >= 0)
				|| (size >= 0 && size > verstureAsn.size() - 1)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 方法名：deleteStudentAnswer 功 能：删除指定试题指定位置的考生答案； 参 数：删除的考生答案所在对象；删除所在位置；
	 * 返回值：返回删除答案结果，true删除成功，false删除失败；
	 */
	public boolean deleteStudentAnswer(CObj cObject, int size) {
		// The text is set to null instead of removing the slot, so slot positions stay aligned
		// with the answers. checkIfHaveAnswered treats a null text as unanswered. cObject must not
		// be null.
		if (cObject.m_nType == 3 || cObject.m_nType == 4) {
			cObject.m_verStuAnswer.get(0).m_csText = null;
		} else {
			if (checkIsOutOfBound(size, cObject.m_verStuAnswer)) {
				return false;
			}
			cObject.m_verStuAnswer.get(size).m_csText = null;
		}
		return true;
	}

	public String getPagerfilepath() {
		return pagerfilepath;
	}

	/**
	 * 
	 * 删除已提交成绩单；
	 */
	public void deleteSubmitedPapers() {
		// Removes the whole directory that submit writes its zipped result into.
		File file = new File(RenvifenApplication.RESULT_FILE_RECIEVE_UPLOAD_SAVEPATH);
		HelperUtils.deleteDirectory(file.getAbsolutePath());
	}

	/**
	 * 
	 * @return 返回试卷的最后成绩单；
	 */
	public String submitExamPaper() {
		// Saving runs first so that the zip holds the rescored XML. If pagerfilepath is null,
		// nothing is zipped and null is returned.
		SaveExamPaperToLocal();
		if (pagerfilepath == null) {
			return null;
		}
		// The parent is the extraction directory, and only its XML files are archived.
		File file = new File(pagerfilepath).getParentFile();
		return this.compressExamResourceToTargetDir(
				RenvifenApplication.RESULT_FILE_RECIEVE_UPLOAD_SAVEPATH, file.getAbsolutePath(),
				true);

	}

	/**
	 * 提交试卷(缓存和传递的数据互不影响的)
	 * 
	 * @param offline
	 *            考生作答数据
	 * @return 本地成绩单路径(本地已经自动写成绩信息了)
	 */
	public String submitExamPaper1(List<CObj> offline) {
		// Same as submitExamPaper, but the scores come from the caller's answer list, matched by
		// position with cacheForTest.
		SaveExamPaperToLocal1(offline);
		if (pagerfilepath == null) {
			return null;
		}
		File file = new File(pagerfilepath).getParentFile();
		return this.compressExamResourceToTargetDir(
				RenvifenApplication.RESULT_FILE_RECIEVE_UPLOAD_SAVEPATH, file.getAbsolutePath(),
				true);
	}

	/**
	 * 
	 * 方法名：GetExamPaperName 功 能：获取试卷的考试试卷名称；
	 * 
	 * 参 数：空 返回值：试题名称；
	 */
	public String GetExamPaperName() {
		// Header indexes 0 to 5 are read from the natively loaded paper, so these getters need a
		// successful LoadTestPaper first.
		return getHeadInfo(0);
	}

	/**
	 * 
	 * 方法名：GetExam_classname 功 能：获取试卷的考试科目；
	 * 
	 * 参 数：空 返回值：返回科目；
	 */
	public String GetExam_classname() {
		return getHeadInfo(1);
	}

	/**
	 * 
	 * 方法名：GetEditPaperTeacherName 功 能：获取试卷编写教师姓名； 参 数：空 返回值：编写老师姓名；
	 */
	public String GetEditPaperTeacherName() {
		return getHeadInfo(2);
	}

	/**
	 * 
	 * 方法名：GetExamPreTotalTime 功 能：获取试卷作答时间； 参 数：空 返回值：作答时间；
	 */
	public String GetExamPreTotalTime() {
		return getHeadInfo(3);
	}

	/**
	 * 
	 * 方法名：GetExamTotalScoreStr 功 能：获取试卷总分，以字符串的形式； 参 数：空 返回值：字符串类型试卷总分；
	 */
	public String GetExamTotalScoreStr() {
		return getHeadInfo(4);
	}

	/**
	 * 
	 * 方法名：GetExamTotalScore 功 能：获取试卷总分，以int型显示出来； 参 数：空 返回值：返回int型试卷总分；
	 */
	public int GetExamTotalScore() {
		// This comes from GetCountScores, not from the string in header slot 4.
		return GetCountScores();
	}

	/**
	 * 
	 * 方法名：GetTheFinalScore 功 能：获取最终成绩； 参 数：空 返回值：String型最终成绩；
	 */
	public String GetTheFinalScore() {
		// Slot 5 is the value the save methods write, so after a save this returns the computed
		// total as a string.
		return getHeadInfo(5);
	}

	/**
	 * 
	 * 方法名：SaveExamPaperToLocal 功 能：计算考生成绩并将试卷保存至本地；
	 * 参 数：空 返回值：boolean型；
	 */
	public boolean SaveExamPaperToLocal() {
		if (pagerfilepath != null) {
			File f = new File(pagerfilepath);
			if (!f.exists()) {
				f.mkdirs();
			}
			double stuScore = 0;// 考生成绩；
			double qScore = 0;// 题目分数；
			// Each cached question is rescored from its own answer slots and its own standard
			// answers, and the results are summed.
			int size = cacheForTest.size();
			for (int i = 0; i < size; i++) {
				CObj object = cacheForTest.get(i);
				Vector<CStudentAnser> ans = object.m_verStuAnswer;
				object.getM_verAnswer();
				qScore = compulateObjScore(object, object.m_nType,
						object.m_verAnswer, ans, object.getM_verAnswer());
				stuScore += qScore;
			}
			// 设置考生成绩；
			this.SetHeadInfo(5, stuScore + "");
			// The native side writes the updated paper to pagerfilepath and reports whether that
			// worked.
			return SaveTestPaper(pagerfilepath);
		} else {
			return false;
		}

	}

	/**
	 * 提交试卷(缓存和传递的数据互不影响的)
	 * 
	 * @param offline
	 *            考生作答数据
	 * @return true 本地成绩单存储成功
	 */
	public boolean SaveExamPaperToLocal1(List<CObj> offline) {
		if (pagerfilepath != null) {
			File f = new File(pagerfilepath);
			if (!f.exists()) {
				f.mkdirs();
			}
			double stuScore = 0;// 考生成绩；
			// Student answers come from offline, while the question objects whose stored answers
			// get rewritten come from cacheForTest.
			stuScore = mixSaveLocal(cacheForTest, offline);
			// 设置考生成绩；
			this.SetHeadInfo(5, stuScore + "");
			return SaveTestPaper(pagerfilepath);
		} else {
			return false;
		}
	}

	/**
	 * Pairs cache[i] with offline[i], so offline must be at least as long as cache and in the same
	 * order. A null list gives 0. The cache's standard answers are used for scoring, and offline's
	 * standard answers are passed only for the unanswered type 11 case.
	 */
	public double mixSaveLocal(List<CObj> cache, List<CObj> offline) {
		double stuScore = 0;// 考生成绩；
		if (cache == null || offline == null) {
			return stuScore;
		}
		double qScore = 0;// 题目分数；
		int size = cache.size();
		for (int i = 0; i < size; i++) {
			CObj object = cache.get(i);
			Vector<CStudentAnser> ans = offline.get(i).m_verStuAnswer;
			Vector<CAnswer> answers = offline.get(i).m_verAnswer;
			qScore = compulateObjScore(object, object.m_nType,
					object.m_verAnswer, ans, answers);
			stuScore += qScore;
		}
		return stuScore;
	}

	/**
	 * 
	 * 方法名：compulateObjScore 功 能：清空并重新写入试题对象的考生答案，同时计算该题考生得分；
	 * 参 数：object 试题对象；type 试题类型；answers 试题的标准答案；a 考生的答案；b 考生端的标准答案；
	 * 返回值：double型，该题得分；
	 */
	private double compulateObjScore(CObj object, int type,
			Vector<CAnswer> answers, Vector<CStudentAnser> a, Vector<CAnswer> b) {
		// 清空考生缓存；
		while (object.DeleteStuAnswer(0))
			;
		// First, DeleteStuAnswer(0) is called until it returns false, which empties the stored
		// answers so they can be rebuilt from a. The method then scores by type and records every
		// answer with AddStudentAnswer(text, score). Types with no branch record nothing and score
		// 0.
		double qScore = 0;// 试题分数；
		// 判断考试者是否有回答问题；
		boolean haveAned = checkIfHaveAnswered(a);
		// type==11 排序题目进行了处理
		if (!haveAned) {
			// An unanswered type 11 question records the first text of each standard answer in b,
			// in order, each scored 0. Other unanswered types record nothing.
			if (type == 11) {
				// 未作答的排序题，按答案顺序记录考生答案，得分为0
				Vector<String> stuAnswers = new Vector<String>();
				Vector<CAnswer> vectorAnswer = b;
				for (int j = 0; j < vectorAnswer.size(); j++) {
					stuAnswers.add(vectorAnswer.get(j).getM_csText().get(0));
				}
				for (int j = 0; j < stuAnswers.size(); j++) {
					object.AddStudentAnswer(stuAnswers.get(j) == null ? ""
							: stuAnswers.get(j), 0);
				}
			}
		} else {// 此时考生有回答该类型的问题；
			// Blank or null student texts become "" so that the position of each slot is kept.
			Vector<String> stuAnswers = new Vector<String>();
			for (int i = 0; i < a.size(); i++) {
				stuAnswers.add(TextUtils.isEmpty(a.get(i).getM_csText()) ? ""
						: a.get(i).getM_csText());
			}
			// Each slot is scored on its own: slot i earns answers[i]'s grade when its text is one
			// of answers[i]'s accepted texts. a must not be longer than answers.
			if (type == 5) {
				// 完形填充
				int sc = 0;
				int s = a.size();
				for (int i = 0; i < s; i++) {
					String stuSow = stuAnswers.get(i);
					Vector<String> as = answers.get(i).getM_csText();
					// 对答案；
					if (!TextUtils.isEmpty(stuSow) && as.contains(stuSow)) {
						double fsc = answers.get(i).getM_shGrade();
						sc += fsc;
						object.AddStudentAnswer(stuAnswers.get(i) == null ? ""
								: stuAnswers.get(i), fsc);

					} else {
						object.AddStudentAnswer(stuAnswers.get(i) == null ? ""
								: stuAnswers.get(i), 0);// 将考生答案添加进去；
					}
				}
				qScore = sc;
			} else if (type == 9) {
				int sc = 0;
				int s = a.size();
				for (int i = 0; i < s; i++) {
					String stuSow = stuAnswers.get(i);
					Vector<String> as = answers.get(i).getM_csText();
					// 对答案；
					if (!TextUtils.isEmpty(stuSow) && as.contains(stuSow)) {
						double fsc = answers.get(i).getM_shGrade();
						sc += fsc;
						object.AddStudentAnswer(stuAnswers.get(i) == null ? ""
								: stuAnswers.get(i), fsc);

					} else {
						object.AddStudentAnswer(stuAnswers.get(i) == null ? ""
								: stuAnswers.get(i), 0);// 将考生答案添加进去；
					}
				}
				qScore = sc;
			} else if (type == 7) {
				// 往选项后添加答案；
				Vector<String> as = new Vector<String>();
				Vector<String> ass = new Vector<String>();
				// All standard texts are flattened in order and matched by position against the
				// student's slots.
				for (int i = 0; i < answers.size(); i++) {
					as.addAll(answers.get(i).getM_csText());
				}
				for (int i = 0; i < a.size(); i++) {
					ass.add(a.get(i).getM_csText());
				}
				qScore = 0;
				// Scoring happens only when the two counts are equal; otherwise nothing is
				// recorded and the score is 0. With standard [A,B] and student [A,""], A is
				// recorded with answers[0]'s grade and the blank as "-1" with 0.
				if (as.size() == ass.size()) {
					// 考生答案与标准答案数量相同；
					for (int i = 0; i < as.size(); i++) {
						String afterdelete = ass.get(i);
						if (!TextUtils.isEmpty(afterdelete)) {
							// 考试输入了答案；添加考生成绩；
							if (as.get(i).equals(afterdelete)) {
								double sc = answers.get(i).getM_shGrade();
								qScore += sc;
								object.AddStudentAnswer(ass.get(i) == null ? ""
										: ass.get(i), sc);
							} else {
								object.AddStudentAnswer(ass.get(i) == null ? ""
										: ass.get(i), 0);// 将考生答案添加进去；
							}
						} else {
							object.AddStudentAnswer("-1", 0);// 将考生答案添加进去；
						}
					}
				}
			} else if (type == 10) {
				// 往选项后面添加答案；
				Vector<String> as = new Vector<String>();
				Vector<String> ass = new Vector<String>();
				// Same positional matching as type 7, including "-1" for blank slots.
				for (int i = 0; i < answers.size(); i++) {
					as.addAll(answers.get(i).getM_csText());
				}
				for (int i = 0; i < a.size(); i++) {
					ass.add(a.get(i).getM_csText());
				}
				qScore = 0;
				if (as.size() == ass.size()) {
					// 考生答案与标准答案数量相同；
					for (int i = 0; i < as.size(); i++) {
						String afterdelete = ass.get(i);
						if (!TextUtils.isEmpty(afterdelete)) {
							// 考试输入了答案；添加考生成绩；
							if (as.get(i).equals(afterdelete)) {
								double sc = answers.get(i).getM_shGrade();
								qScore += sc;
								object.AddStudentAnswer(ass.get(i) == null ? ""
										: ass.get(i), sc);
							} else {
								object.AddStudentAnswer(ass.get(i) == null ? ""
										: ass.get(i), 0);// 将考生答案添加进去；
							}
						} else {
							object.AddStudentAnswer("-1", 0);// 将考生答案添加进去；
						}
					}
				}
			} else if (type == 11) {
				Vector<String> as = new Vector<String>();
				Vector<String> ass = new Vector<String>();
				for (int i = 0; i < answers.size(); i++) {
					as.addAll(answers.get(i).getM_csText());
				}
				for (int i = 0; i < a.size(); i++) {
					ass.add(a.get(i).getM_csText());
				}
				boolean isRight = false;
				int rightCount = 0;
				qScore = 0;
				// The standard texts are sorted by natural string order before comparison.
				// Standard [C,A,B] becomes [A,B,C], so only a student order of A, B, C matches.
				Collections.sort(as);
				if (!as.isEmpty() && !ass.isEmpty()) {
					for (int i = 0; i < as.size(); i++) {
						String left = as.get(i);
						String right = ass.get(i);
						if (left.equals(right)) {
							rightCount++;
						}
					}
				}
				if (rightCount == as.size()) {
					isRight = true;
				}
				// All or nothing: every position must match to get answers[0]'s grade, and each
				// recorded answer carries that same grade or 0.
				if (isRight) {
					qScore = answers.get(0).getM_shGrade();
					for (int i = 0; i < ass.size(); i++) {
						object.AddStudentAnswer(ass.get(i) == null ? "" : ass
								.get(i), answers.get(0).getM_shGrade());
					}
				} else {
					qScore = 0;
					for (int i = 0; i < ass.size(); i++) {
						object.AddStudentAnswer(ass.get(i) == null ? "" : ass
								.get(i), 0);
					}
				}

			} else if (type == 4) {
				// 此时为填空，肯定只有一个填空，因此只需要获取下标为0的答案；
				String text_answer = a.get(0).m_csText;
				// 考生作了回答；
				if (!TextUtils.isEmpty(text_answer)) {
					object.AddStudentAnswer("" + text_answer, 0);
				}
			} else if (type == 2 || type == 8 || type == 3) {
				// 选择判断问答
				Vector<String> selectans = new Vector<String>();
				for (CStudentAnser s : a) {
					if (!TextUtils.isEmpty(s.m_csText)) {
						selectans.add(s.m_csText);
					}
				}
				qScore = 0;
				// 如果考生选择的答案与试题标准答案不一致，考生成绩为 0 ；
				int si = selectans.size();
				int st = answers.get(0).getM_csText().size();
				int counter = 0;
				// Full credit needs as many selections as standard texts, with every standard text
				// selected. With standard {A,C}, the selection {C,A} earns answers[0]'s grade,
				// while {A} or {A,B} earns 0.
				if (si == st) {
					for (String s : answers.get(0).getM_csText()) {
						if (selectans.contains(s)) {
							counter++;
						}
					}
					if (counter == st) {
						object.GetTestScores();
						qScore = answers.get(0).m_shGrade;
					}
				}
				counter = 0;
				// Each selection is recorded with the whole-question score, not a share of it.
				for (String ss : selectans) {
					if (counter == 0) {
						object.AddStudentAnswer((ss == null ? "" : ss), qScore);
					} else {
						object.AddStudentAnswer((ss == null ? "" : ss), qScore);
					}
					counter++;
				}
			} else if (type == 6) {
				// 选择判断
				Vector<String> selectans = new Vector<String>();
				for (CStudentAnser s : a) {
					if (!TextUtils.isEmpty(s.m_csText)) {
						selectans.add(s.m_csText);
					}
				}
				qScore = 0;
				// 如果考生选择的答案与试题标准答案不一致，考生成绩为 0 ；
				int si = selectans.size();
				// Each standard answer contributes its first text, and the same all-or-nothing
				// rule uses answers[0]'s grade.
				int st = answers.size();
				int counter = 0;
				if (si == st) {
					for (CAnswer as : answers) {
						String s = as.getM_csText().get(0);
						if (selectans.contains(s)) {
							counter++;
						}
					}
					if (counter == st) {
						qScore = answers.get(0).m_shGrade;
					}
				}
				for (String ss : selectans) {
					object.AddStudentAnswer((ss == null ? "" : ss), qScore);
				}
			}
		}
		return qScore;
	}

	/**
	 * 
	 * 方法名：checkIfHaveAnswered 功 能：判断考生是否回答了该题目； 参 数：an 考生答案；
	 * 返回值：boolean型；
	 */
	private boolean checkIfHaveAnswered(Vector<CStudentAnser> an) {
		// A null or empty list counts as unanswered. The loop returns true at the first slot with
		// non-blank text.
		if (an == null || an.size() <= 0) {
			return false;
		}
		boolean isAnser = false;
		for (CStudentAnser s : an) {
			if (!TextUtils.isEmpty(s.m_csText)) {
				return true;
			}
		}
		return isAnser;
	}

	/**
	 * These native methods are bound through JNI to the libraries the constructor loads. They
	 * share paper state held on the native side, so LoadTestPaper must succeed before the count,
	 * question and header calls.
	 */
	native int GetCountScores();

	public native boolean SaveHtml(String strSavePath);

	/**
	 * The save methods use index 5 to store the computed total score.
	 */
	public native boolean SetHeadInfo(int index, String hinfo);

	native boolean SaveTestPaper(String pathname);

	native boolean LoadTestPaper(String qcxsname);

	native int GetQuestionsCount();

	/**
	 * Fills the given CObj in place, and returns false when no question can be read at that index.
	 */
	native boolean GetQuestions(int index, CObj cObj);

	native String getHeadInfo(int index);

	/**
	 * Only stored and returned by the accessors above; no other method here reads it.
	 */
	enum ExamMode// 试题模式；
	{
		self, remote
	}

}
