package com.renvifen.sdk.exam;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

/**
 * Stand-in for the native exam paper engine behind CExamPapers: a small replacement that loads a
 * paper file of CObj's fields (see ExamPaperFile), hands its questions out, keeps the head infos
 * and saves the paper with the student's scored answers. Scoring itself is the app's own Java code.
 */
@Implements(CExamPapers.class)
public class ShadowCExamPapers {

    @RealObject
    private CExamPapers realObject;

    private ExamPaperFile paper = null;

    /** The libraries are not loaded; the fields are set as the constructor sets them. */
    @Implementation
    protected void __constructor__() {
        ReflectionHelpers.setField(realObject, "cacheForTest", new ArrayList<CObj>());
        ReflectionHelpers.setField(realObject, "examMode", CExamPapers.ExamMode.remote);
    }

    @Implementation
    protected boolean LoadTestPaper(String qcxsname) {
        paper = ExamPaperFile.load(qcxsname);
        return paper != null;
    }

    @Implementation
    protected int GetQuestionsCount() {
        return paper == null ? 0 : paper.questions().size();
    }

    /** Fills cObj with question index and ties it to that question. */
    @Implementation
    protected boolean GetQuestions(int index, CObj cObj) {
        if (paper == null || cObj == null) {
            return false;
        }
        List<Element> questions = paper.questions();
        if (index < 0 || index >= questions.size()) {
            return false;
        }
        Element q = questions.get(index);
        ExamPaperFile.fill(q, cObj);
        ((ShadowCObj) Shadow.extract(cObj)).question = q;
        return true;
    }

    @Implementation
    protected String getHeadInfo(int index) {
        return paper == null ? "" : paper.headInfo(index);
    }

    @Implementation
    protected boolean SetHeadInfo(int index, String hinfo) {
        if (paper == null) {
            return false;
        }
        paper.setHeadInfo(index, hinfo);
        return true;
    }

    /** The paper's total score, as its head states it. */
    @Implementation
    protected int GetCountScores() {
        String total = getHeadInfo(4).trim();
        try {
            return total.isEmpty() ? 0 : (int) Double.parseDouble(total);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Implementation
    protected boolean SaveTestPaper(String pathname) {
        return paper != null && paper.save(pathname);
    }
}
