package com.renvifen.sdk.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A student's paper is scored by the app's rules when it is submitted: a choice counts only when
 * the chosen set is the standard one, a cloze question counts blank by blank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExamPaperScoringTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String PAPER = "<paper><head><info index=\"0\">Unit 1</info><info index=\"4\">25</info></head>"
			+ "<question type=\"2\" id=\"1\"><text>Pick the verb.</text>"
			+ "<option>run</option><option>red</option><answer grade=\"10\"><text>run</text></answer></question>"
			+ "<question type=\"2\" id=\"2\"><text>Pick the colour.</text>"
			+ "<option>run</option><option>red</option><answer grade=\"10\"><text>red</text></answer></question>"
			+ "<question type=\"5\" id=\"3\"><text>I __ to school by __.</text>"
			+ "<answer grade=\"3\"><text>go</text></answer><answer grade=\"2\"><text>bus</text></answer></question>"
			+ "</paper>";

	@Test
	public void submittedPaperGetsTheScoreOfItsRightAnswers() throws Exception {
		File xml = tmp.newFile("unit1.xml");
		Files.write(xml.toPath(), PAPER.getBytes("UTF-8"));
		CExamPapers papers = new CExamPapers();
		ArrayList<CObj> questions = papers.loadExamPaperFromResource1(xml.getPath());
		papers.setPagerfilepath(xml.getPath());
		assertEquals(3, questions.size());
		assertEquals(25, papers.GetExamTotalScore());

		papers.addStudentAnswer(questions.get(0), 0, "run");
		papers.addStudentAnswer(questions.get(1), 0, "run");
		papers.addStudentAnswer(questions.get(1), 1, "red");
		papers.addStudentAnswer(questions.get(2), 0, "go");
		papers.addStudentAnswer(questions.get(2), 1, "car");

		assertNotNull(papers.submitExamPaper());
		assertEquals("13.0", papers.GetTheFinalScore());
		assertEquals(3.0, papers.getStudentAnswerScore(questions.get(2)), 0);
	}
}
