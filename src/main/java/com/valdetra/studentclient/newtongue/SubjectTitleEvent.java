/*
 * Event that wraps one SubjectTitle, which the setter can replace after construction.
 */
package com.valdetra.studentclient.newtongue;

public class SubjectTitleEvent {
	private SubjectTitle subjectTitle;

	public SubjectTitleEvent(SubjectTitle subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	public SubjectTitle getSubjectTitle() {
		return subjectTitle;
	}

	public void setSubjectTitle(SubjectTitle subjectTitle) {
		this.subjectTitle = subjectTitle;
	}
}
