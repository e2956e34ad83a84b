package com.renvifen.lib.view.vote;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.renvifen.sdk.vote.voteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A vote from the teacher: the student taps options and the window sends getVoteResult, in the form
 * it compares with the teacher's standard answer (letters for a choice vote, 1/0 for a judgement).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteStudentViewTest {

	private static List<voteInfo> options(String... texts) {
		List<voteInfo> list = new ArrayList<voteInfo>();
		for (String text : texts) {
			voteInfo info = new voteInfo();
			info.setText(text);
			list.add(info);
		}
		return list;
	}

	private static void tap(VoteStudentView view, int position) {
		ListView list = (ListView) view.getChildAt(1);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void choiceVoteSendsTheLettersOfTheTappedOptions() {
		VoteStudentView view = new VoteStudentView(RuntimeEnvironment.getApplication());
		view.bindData("mac", "Which are prime?", 0, options("2", "4", "5"), 60);
		tap(view, 0);
		tap(view, 2);
		tap(view, 1);
		tap(view, 1);
		assertEquals("AC", view.getVoteResult());
	}

	@Test
	public void judgementKeepsOneAnswerAndSendsZeroForWrong() {
		VoteStudentView view = new VoteStudentView(RuntimeEnvironment.getApplication());
		view.bindData("mac", "The earth is flat.", 1, options("right", "wrong"), 60);
		tap(view, 0);
		tap(view, 1);
		assertEquals("0", view.getVoteResult());
		view.setSubmited(true);
		tap(view, 0);
		assertEquals("0", view.getVoteResult());
	}
}
