/*
 * Holds one question's fields. Each setter stores its value and each getter returns it unchanged,
 * with no checks, so unset text stays null and unset numbers stay 0.
 */
package com.library;

/**
 * One question of a test set with its four options. The answer is the number of the correct
 * option, 1 to 4.
 */
public class QuestionPojo {
	/**
	 * Holds whatever id the caller sets; nothing here checks it.
	 */
	private int questionId;
	private String question;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	/**
	 * Stays 0, which is outside 1 to 4, until setAnswer is called, and setAnswer accepts any int.
	 */
	private int answer;

	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getOption1() {
		return option1;
	}
	public void setOption1(String option1) {
		this.option1 = option1;
	}
	public String getOption2() {
		return option2;
	}
	public void setOption2(String option2) {
		this.option2 = option2;
	}
	public String getOption3() {
		return option3;
	}
	public void setOption3(String option3) {
		this.option3 = option3;
	}
	public String getOption4() {
		return option4;
	}
	public void setOption4(String option4) {
		this.option4 = option4;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}

}
