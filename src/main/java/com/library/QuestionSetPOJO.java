package com.library;

/**
 * One test set of a subject: its id, name, duration in minutes and number of questions.
 */
public class QuestionSetPOJO {
	private int setId;
	private String setName;
	private int duration;
	private int noOfQuestion;

	public int getSetId() {
		return setId;
	}
	public void setSetId(int setId) {
		this.setId = setId;
	}
	public String getSetName() {
		return setName;
	}
	public void setSetName(String setName) {
		this.setName = setName;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setNoOfQuestion(int noOfQuestion) {
		this.noOfQuestion = noOfQuestion;
	}

}
