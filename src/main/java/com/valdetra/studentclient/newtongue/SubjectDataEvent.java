/*
 * Event that carries either a number or a SubjectData. Each constructor fills only one of them, so
 * number stays -1 or subjectData stays null.
 */
package com.valdetra.studentclient.newtongue;

public class SubjectDataEvent {
	private int number = -1;
	
	private SubjectData subjectData;

	public SubjectDataEvent(int number) {
		this.number = number;
	}

	public int getNumber() {
		return this.number;
	}

	public SubjectDataEvent(SubjectData subjectData) {
		this.subjectData = subjectData;
	}

	public SubjectData getSubjectData() {
		return subjectData;
	}

	public void setSubjectData(SubjectData subjectData) {
		this.subjectData = subjectData;
	}
}
