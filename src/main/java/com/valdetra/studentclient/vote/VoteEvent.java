/*
 * Plain data holder for ntype, voteid, szfile, the ids, sznames and files lists, a bitmap and a
 * list of VoteItemBean; it has no behaviour beyond getters, setters and toString.
 */
package com.valdetra.studentclient.vote;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class VoteEvent {
    private int ntype;
    private int voteid;
    private String szfile;
    private List<String> ids;
    private List<String> sznames;
    private List<String> files;
    private Bitmap bitmap;
    /**
     * Unlike the other lists, voteItemBeans starts as an empty list, so its getter returns
     * non-null unless a setter passes null.
     */
    private List<VoteItemBean> voteItemBeans=new ArrayList<VoteItemBean>();


	public VoteEvent() {
    }

    /**
     * The lists passed here are stored by reference, so later changes by the caller show through
     * this event; voteItemBeans is not set by this constructor.
     */
    public VoteEvent(int ntype, int voteid, String szfile,
			List<String> selIds,List<String> sznames,List<String> files,Bitmap bitmap) {
		super();
		this.ntype = ntype;
		this.voteid = voteid;
		this.szfile = szfile;
		this.ids = selIds;
		this.sznames = sznames;
		this.files = files;
		this.bitmap=bitmap;
		
	}
    
    
	public List<VoteItemBean> getVoteItemBeans() {
		return voteItemBeans;
	}

	public void setVoteItemBeans(List<VoteItemBean> voteItemBeans) {
		this.voteItemBeans = voteItemBeans;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public int getVoteid() {
        return voteid;
    }

    public void setVoteid(int voteid) {
        this.voteid = voteid;
    }

    public String getSzfile() {
        return szfile;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> selIds) {
        this.ids = selIds;
    }

    public List<String> getSznames() {
        return sznames;
    }

    public void setSznames(List<String> sznames) {
        this.sznames = sznames;
    }
    
    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setSzfile(String szfile) {
        this.szfile = szfile;
    }

    /**
     * The bitmap and voteItemBeans are left out of this text.
     */
    @Override
    public String toString() {
        return "VoteEvent [ntype=" + ntype + ", voteid=" + voteid + ", szfile="
                + szfile + ", ids=" + ids + ", sznames=" + sznames
                + ", files=" + files + "]";
    }
}
