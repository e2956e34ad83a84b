package com.renvifen.lib.view.exam;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.COption.SelectedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Questions in the exam window. A choice question: a tap on an option marks it as the student's answer and
 * hands its position to the exam page (which records the answer); a second tap takes it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectLayoutAnswerTest {
	private final List<String> told = new ArrayList<String>();

	@Test
	public void tapMarksTheOptionAsAnswerAndTapAgainTakesItBack() {
		CObj question = new CObj();
		question.setM_nType(2);
		question.setM_csText("Pick the verb.");
		Vector<COption> options = new Vector<COption>();
		for (String text : new String[] { "red", "sat", "run" }) {
			options.add(new COption(text, new Vector<CAccessory>(), null, 0, 0));
		}
		question.setM_verOption(options);
		question.setM_verAnswer(new Vector<CAnswer>());

		SelectLayout layout = new SelectLayout(RuntimeEnvironment.getApplication());
		layout.setChangeListener(new BaseExamView.ContentChangeListener() {
			@Override
			public void onContentChange() {
			}

			@Override
			public void onAddAnswer(CObj cObj, int index, String content) {
				told.add("add " + index + ":" + content);
			}

			@Override
			public void onDeleteAnswer(CObj cObj, int index, String content) {
				told.add("delete " + index + ":" + content);
			}

			@Override
			public void onAddAnswer1(CObj cObj, int index, COption content) {
			}

			@Override
			public void onDeleteAnswer1(CObj cObj, COption content) {
			}
		});
		layout.bindData(question, new CExamPapers());

		ListView list = (ListView) layout.findViewById(R.id.options_list);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(SelectedState.SelectedState_Selected, options.get(2).getSelectedState());
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(SelectedState.SelectedState_UnSelected, options.get(2).getSelectedState());
		assertEquals("[add 2:2, delete 2:2]", told.toString());
	}

	/** A row scrolled out of view is handed back for another blank. */
	@Test
	public void recycledBlankRowShowsAndFillsItsNewBlank() {
		CObj question = new CObj();
		question.setM_csText("I [##]have[##] [##]a[##] cat.");
		TranslateLayout layout = new TranslateLayout(RuntimeEnvironment.getApplication());
		layout.bindData(question, new CExamPapers());
		ListView list = (ListView) layout.findViewById(R.id.options_list);
		View row = list.getAdapter().getView(0, null, list);
		EditText blank = (EditText) row.findViewById(R.id.edit);
		blank.setText("have");

		list.getAdapter().getView(1, row, list);
		assertEquals("", blank.getText().toString());
		blank.setText("a");
		assertEquals("have", question.getM_verOption().get(0).getM_csText());
		assertEquals("a", question.getM_verOption().get(1).getM_csText());
	}

	/** The blanks of a translation are numbered in turn, also where two hold the same text. */
	@Test
	public void blanksWithTheSameTextAreNumberedInTurn() {
		CObj question = new CObj();
		question.setM_csText("It [##]is[##] red, it [##]is[##] round.");
		com.renvifen.studentclient.exam.test.TranslateLayout layout =
				new com.renvifen.studentclient.exam.test.TranslateLayout(RuntimeEnvironment.getApplication());
		layout.bindData(question, new CExamPapers());
		TextView text = (TextView) layout.findViewById(com.renvifen.smart.banke.R.id.text);
		assertEquals("It 1.is red, it 2.is round.", text.getText().toString());
	}

	@Test
	public void writtenAnswerStaysWithItsQuestionWhenTheNextOneIsShown() {
		CObj first = new CObj();
		first.setM_nType(4);
		first.setM_verOption(new Vector<COption>());
		first.setM_verAnswer(new Vector<CAnswer>());
		CObj second = new CObj();
		second.setM_nType(4);
		second.setM_verOption(new Vector<COption>());
		second.setM_verAnswer(new Vector<CAnswer>());

		FreedomWrite layout = new FreedomWrite(RuntimeEnvironment.getApplication());
		layout.setEditable(true);
		layout.bindData(first, new CExamPapers());
		EditText input = (EditText) layout.findViewById(R.id.freedom_write_input);
		input.setText("my essay");
		layout.bindData(second, new CExamPapers());
		input.setText("next essay");

		assertEquals("my essay", first.getM_verOption().get(0).getM_csText());
		assertEquals("next essay", second.getM_verOption().get(0).getM_csText());
	}

	@Test
	public void translateTextWithAnUnderscoreGetsOneInputPerBlankAndHalfPointsAddUp() {
		CObj question = new CObj();
		question.setM_nType(9);
		question.setM_csText("snake_case: [##]one[##] and [##]two[##]");
		question.setM_verOption(new Vector<COption>());
		Vector<CAnswer> answers = new Vector<CAnswer>();
		for (int i = 0; i < 2; i++) {
			CAnswer answer = new CAnswer();
			answer.setM_shGrade(1.5);
			answers.add(answer);
		}
		question.setM_verAnswer(answers);

		TranslateLayout layout = new TranslateLayout(RuntimeEnvironment.getApplication());
		layout.setEditable(true);
		layout.bindData(question, new CExamPapers());

		assertEquals(2, question.getM_verOption().size());
		assertEquals(String.format(Locale.getDefault(), "(%.1f/%.1f)", 0.0, 3.0),
				((TextView) layout.findViewById(R.id.score)).getText().toString());
	}

	/** On the result sheet, an underscore in the question does not shift the marked answer. */
	@Test
	public void resultSheetMarksTheAnswerBetweenItsMarkersBesideAnUnderscore() {
		CObj question = new CObj();
		question.setM_csText("snake_case: [##]one[##]");
		question.setM_verOption(new Vector<COption>());
		question.setM_verAnswer(new Vector<CAnswer>());
		com.renvifen.studentclient.exam.result.ResultSelectWrongLayout layout =
				new com.renvifen.studentclient.exam.result.ResultSelectWrongLayout(RuntimeEnvironment.getApplication());
		layout.updateData(question);

		Spanned title = (Spanned) ((TextView) layout.findViewById(com.renvifen.smart.banke.R.id.topic_title_tv)).getText();
		Clickable[] marks = title.getSpans(0, title.length(), Clickable.class);
		assertEquals(1, marks.length);
		assertEquals("_one_", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());
	}

	/** A sort question dragged, shown again and dragged once more reports the answer of each row as shown. */
	@Test
	public void sortRowsDraggedAgainAfterTheQuestionIsShownAgainReportTheirOwnAnswers() {
		CObj question = sortQuestion();
		SortLayout layout = new SortLayout(RuntimeEnvironment.getApplication());
		layout.setChangeListener(new AddedAnswers());
		layout.bindData(question, new CExamPapers());
		layout.drop(0, 2);
		layout.bindData(question, new CExamPapers());
		told.clear();
		layout.drop(2, 0);
		assertEquals(rows(layout.getInterceptorListView()), told.toString());
	}

	/** The same in the remote exam's sort question. */
	@Test
	public void remoteSortRowsDraggedAgainAfterTheQuestionIsShownAgainReportTheirOwnAnswers() {
		CObj question = sortQuestion();
		com.renvifen.studentclient.exam.test.SortLayout layout =
				new com.renvifen.studentclient.exam.test.SortLayout(RuntimeEnvironment.getApplication());
		layout.setChangeListener(new AddedAnswers());
		layout.bindData(question, new CExamPapers());
		layout.drop(0, 2);
		layout.bindData(question, new CExamPapers());
		told.clear();
		layout.drop(2, 0);
		assertEquals(rows(layout.getInterceptorListView()), told.toString());
	}

	/** Keeps each added answer's text in told, for both exam views' listeners. */
	private class AddedAnswers implements BaseExamView.ContentChangeListener,
			com.renvifen.studentclient.exam.test.BaseExamView.ContentChangeListener {
		@Override
		public void onContentChange() {
		}

		@Override
		public void onAddAnswer(CObj cObj, int index, String content) {
			told.add(content);
		}

		@Override
		public void onDeleteAnswer(CObj cObj, int index, String content) {
		}

		@Override
		public void onAddAnswer1(CObj cObj, int index, COption content) {
		}

		@Override
		public void onDeleteAnswer1(CObj cObj, COption content) {
		}
	}

	/** Options x, y, z whose answers are their own texts. */
	private static CObj sortQuestion() {
		CObj question = new CObj();
		question.setM_nType(11);
		Vector<COption> options = new Vector<COption>();
		Vector<CAnswer> answers = new Vector<CAnswer>();
		for (String text : new String[] { "x", "y", "z" }) {
			options.add(new COption(text, new Vector<CAccessory>(), null, 0, 0));
			CAnswer answer = new CAnswer();
			answer.getM_csText().add(text);
			answers.add(answer);
		}
		question.setM_verOption(options);
		question.setM_verAnswer(answers);
		return question;
	}

	private static String rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((COption) list.getAdapter().getItem(i)).getM_csText());
		}
		return rows.toString();
	}
}
