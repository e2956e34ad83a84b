/*
 * Serializable pair of one SubjectTitle and one SubjectData, each set and read on its own; either
 * stays null until its setter runs.
 */
package com.valdetra.studentclient.newtongue;

import java.io.Serializable;

public class Subject implements Serializable {

	private SubjectTitle subjectTitle;
	private SubjectData subjectData;

	public SubjectTitle getSubjectTitle() {
		return subjectTitle;
	}

	public void setSubjectTitle(SubjectTitle subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	public SubjectData getSubjectData() {
		return subjectData;
	}

	public void setSubjectData(SubjectData subjectData) {
		this.subjectData = subjectData;
	}
}
