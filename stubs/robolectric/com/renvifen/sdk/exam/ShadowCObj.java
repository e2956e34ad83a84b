package com.renvifen.sdk.exam;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;

/**
 * Stand-in for the native side of CObj in the exam engine: the question of the loaded paper that
 * CExamPapers.GetQuestions tied it to, holding the student's answers as the app scored them and
 * the answer note. A CObj tied to no question holds nothing.
 */
@Implements(CObj.class)
public class ShadowCObj {

    /** Types whose every answer entry carries the whole question's score. */
    private static final int[] WHOLE_SCORE_TYPES = { 2, 3, 6, 8, 11 };

    Element question = null;

    @Implementation
    protected void AddStudentAnswer(String szAnswer, double dScore) {
        if (question == null) {
            return;
        }
        Element s = question.getOwnerDocument().createElement("stuAnswer");
        s.setAttribute("score", String.valueOf(dScore));
        s.setTextContent(szAnswer);
        question.appendChild(s);
    }

    @Implementation
    protected boolean DeleteStuAnswer(int nIndex) {
        if (question == null) {
            return false;
        }
        List<Element> answers = ExamPaperFile.children(question, "stuAnswer");
        if (nIndex < 0 || nIndex >= answers.size()) {
            return false;
        }
        question.removeChild(answers.get(nIndex));
        return true;
    }

    @Implementation
    protected int GetStuAnswerCount() {
        return question == null ? 0 : ExamPaperFile.children(question, "stuAnswer").size();
    }

    /** The question's full score: the grades of its answers together. */
    @Implementation
    protected double GetTestScores() {
        double score = 0;
        if (question != null) {
            for (Element a : ExamPaperFile.children(question, "answer")) {
                score += ExamPaperFile.doubleAttr(a, "grade");
            }
        }
        return score;
    }

    /** The student's score on the question, from the scores its answers were recorded with. */
    @Implementation
    protected double GetStuAnswerScore() {
        if (question == null) {
            return 0;
        }
        List<Element> answers = ExamPaperFile.children(question, "stuAnswer");
        if (answers.isEmpty()) {
            return 0;
        }
        int type = ExamPaperFile.intAttr(question, "type");
        for (int t : WHOLE_SCORE_TYPES) {
            if (t == type) {
                return ExamPaperFile.doubleAttr(answers.get(0), "score");
            }
        }
        double score = 0;
        for (Element s : answers) {
            score += ExamPaperFile.doubleAttr(s, "score");
        }
        return score;
    }

    @Implementation
    protected void SetAnswerNote(String szNote) {
        if (question == null) {
            return;
        }
        List<Element> notes = ExamPaperFile.children(question, "note");
        Element note;
        if (notes.isEmpty()) {
            note = question.getOwnerDocument().createElement("note");
            question.appendChild(note);
        } else {
            note = notes.get(0);
        }
        note.setTextContent(szNote);
    }

    @Implementation
    protected String GetAnswerNote() {
        return question == null ? null : ExamPaperFile.childText(question, "note");
    }
}
