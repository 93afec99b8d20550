/*
 * Holds one test result for the score card and can fold further results into itself through
 * AddScore, building a running total.
 */
package com.library;

public class ScoreCardPOJO {
	private int id;
	private int setId;
	private String subjectName;
	private String setName;
	private int noOfRightQ;
	private int unAttemptQues;
	private int noOfTotalQ;
	private String date;
	private int timeTaken;
	private int testTime;
	private int subjectId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getSetName() {
		return setName;
	}
	public void setSetName(String setName) {
		this.setName = setName;
	}
	
	public int getNoOfRightQ() {
		return noOfRightQ;
	}
	public void setNoOfRightQ(int noOfRightQ) {
		this.noOfRightQ = noOfRightQ;
	}
	
	public int getNoOfTotalQ() {
		return noOfTotalQ;
	}
	public void setNoOfTotalQ(int noOfTotalQ) {
		this.noOfTotalQ = noOfTotalQ;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public int getTestTime() {
		return testTime;
	}
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}
	public int getSetId() {
		return setId;
	}
	public void setSetId(int setId) {
		this.setId = setId;
	}
	public int getUnAttemptQues() {
		return unAttemptQues;
	}
	public void setUnAttemptQues(int unAttemptQues) {
		this.unAttemptQues = unAttemptQues;
	}
	public int getTimeTaken() {
		return timeTaken;
	}
	public void setTimeTaken(int timeTaken) {
		this.timeTaken = timeTaken;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	
	/**
	 * Merges pojo into this object. Right, total and unattempted counts, time taken and test time
	 * are added, while id, setId, subject name, set name and date are overwritten with pojo's
	 * values and subjectId is left unchanged. Example: if this has 3 right of 10 and pojo 4 of 10,
	 * this ends with 7 right of 20 and pojo's date.
	 */
	public void AddScore(ScoreCardPOJO pojo){
		this.id=pojo.id;
		this.setId=pojo.setId;
		this.subjectName=pojo.subjectName;
		this.setName=pojo.setName;
		this.noOfRightQ+=pojo.noOfRightQ;
		this.noOfTotalQ+=pojo.noOfTotalQ;
		this.unAttemptQues+=pojo.unAttemptQues;
		this.timeTaken+=pojo.timeTaken;
		this.date=pojo.date;
		this.testTime+=pojo.testTime;
	}
	
	

}
