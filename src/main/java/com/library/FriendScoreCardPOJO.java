package com.library;

/**
 * One friend's score, either totals for a subject or one set's row. The score is a whole
 * percentage, kept as an Integer so lists can be sorted by it.
 */
public class FriendScoreCardPOJO {
	private int userId;
	private String userName;
	private String city;
	private String setName;
	private int timeTaken;
	private int answeredQues;
	private int noOfQues;
	private int unAttempted;
	private Integer score = 0;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSetName() {
		return setName;
	}
	public void setSetName(String setName) {
		this.setName = setName;
	}
	public int getTimeTaken() {
		return timeTaken;
	}
	public void setTimeTaken(int timeTaken) {
		this.timeTaken = timeTaken;
	}
	public int getAnsweredQues() {
		return answeredQues;
	}
	public void setAnsweredQues(int answeredQues) {
		this.answeredQues = answeredQues;
	}
	public int getNoOfQues() {
		return noOfQues;
	}
	public void setNoOfQues(int noOfQues) {
		this.noOfQues = noOfQues;
	}
	public int getUnAttempted() {
		return unAttempted;
	}
	public void setUnAttempted(int unAttempted) {
		this.unAttempted = unAttempted;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}

}
