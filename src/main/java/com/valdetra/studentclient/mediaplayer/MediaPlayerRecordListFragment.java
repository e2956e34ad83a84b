package com.valdetra.studentclient.mediaplayer;

import com.renvifen.studentclient.record.bean.RecordPathConfig;

/**
 * 播放器的录音页: 浏览学生的录音目录 (RecordPathConfig.getRecDirByTea) 并播放其中的文件.
 */
public class MediaPlayerRecordListFragment extends NativeFileBroswerFragment {

	@Override
	protected String getRootPath() {
		return RecordPathConfig.getRecDirByTea(true);
	}
}
