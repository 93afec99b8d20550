/*
 * Wraps each remote operation of a SOAP web service in one Java method that the app calls with
 * plain values. Each method builds a SoapObject for one operation, adds named PropertyInfo
 * parameters, and sends it through CallWebServices.Call to the endpoint read from resources at
 * construction. The response string is logged and then turned into Java values in one of four
 * ways: parsed into lists of POJOs, returned as a raw JSONArray, parsed as an int or boolean
 * status code, or returned unchanged. Parse failures are caught and replaced by a default value,
 * except in the two media methods, which throw JSONException to the caller. Every method is
 * synchronized on the instance, so one UserFunctions object runs at most one request at a time.
 */
package com.library;

import android.content.Context;
import android.util.Log;

import com.selberex.rpt.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Holds no state that changes after construction apart from what CallWebServices keeps. Create it
 * on a thread that may block, because every method waits for a network round trip before it
 * returns.
 */
public class UserFunctions {

	// web service declaration
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	/**
	 * In each pair, the SOAP action is the namespace followed by the operation name, and the
	 * operation name is the root element of the request. This pair is sent by getQuestionsData,
	 * not by getQuestionSet.
	 */
	public final String QUESTION_SOAP_ACTION = "http://tempuri.org/getQuestionSet";
	public final String QUESTION_OPERATION_NAME = "getQuestionSet";

	/**
	 * This pair is the one getQuestionSet sends; it fetches the sets of a subject rather than
	 * their questions.
	 */
	public final String QUESTION_SET_SOAP_ACTION = "http://tempuri.org/getTestSet";
	public final String QUESTION_SET_OPERATION_NAME = "getTestSet";

	public final String REGISTER_SOAP_ACTION = "http://tempuri.org/RegisterUser";
	public final String REGISTER_OPERATION_NAME = "RegisterUser";

	public final String AUTHONTICATE_SOAP_ACTION = "http://tempuri.org/UserAuthentication";
	public final String AUTHONTICATE_OPERATION_NAME = "UserAuthentication";

	public final String SUBMIT_TEST_SOAP_ACTION = "http://tempuri.org/SubmitResult";
	public final String SUBMIT_TEST_OPERATION_NAME = "SubmitResult";

	/**
	 * Carries the same action and operation name as the USER_SCORE pair further down;
	 * getScoreByUserId uses this pair.
	 */
	public final String USER_SCORE_CARD_SOAP_ACTION = "http://tempuri.org/getUserScoreById";
	public final String USER_SCORE_CARD_OPERATION_NAME = "getUserScoreById";

	// submit question query
	public final String SUBMIT_QUESTION_QUERY_SOAP_ACTION = "http://tempuri.org/submitQuestionQuery";
	public final String SUBMIT_QUESTION_QUERY_OPERATION_NAME = "submitQuestionQuery";

	// submit FAQ query
	public final String SUBMIT_FAQ_SOAP_ACTION = "http://tempuri.org/submitFAQQuestion";
	public final String SUBMIT_FAQ_OPERATION_NAME = "submitFAQQuestion";

	public final String MEDIA_SOAP_ACTION = "http://tempuri.org/getMedia";
	public final String MEDIA_OPERATION_NAME = "getMedia";

	public final String FAQ_SOAP_ACTION = "http://tempuri.org/getFAQQuestions";
	public final String FAQ_OPERATION_NAME = "getFAQQuestions";

	public final String PTR_SOAP_ACTION = "http://tempuri.org/getPTR";
	public final String PTR_OPERATION_NAME = "getPTR";

	public final String SUBJECT_SOAP_ACTION = "http://tempuri.org/getSubjects";
	public final String SUBJECT_OPERATION_NAME = "getSubjects";

	public final String USER_SCORE_SOAP_ACTION = "http://tempuri.org/getUserScoreById";
	public final String USER_SCORE_OPERATION_NAME = "getUserScoreById";

	public final String USER_LIST_SOAP_ACTION = "http://tempuri.org/getAllUsers";
	public final String USER_LIST_OPERATION_NAME = "getAllUsers";

	public final String USER_REQUEST_SOAP_ACTION = "http://tempuri.org/ShowRequest";
	public final String USER_REQUEST_OPERATION_NAME = "ShowRequest";

	public final String USER_REQUEST_ACCEPTED_SOAP_ACTION = "http://tempuri.org/ShowRequestNotResponse";
	public final String USER_REQUEST_ACCEPTED_OPERATION_NAME = "ShowRequestNotResponse";

	public final String SEND_REQUEST_SOAP_ACTION = "http://tempuri.org/sendRequest";
	public final String SEND_REQUEST_OPERATION_NAME = "sendRequest";

	public final String ACCEPT_REQUEST_SOAP_ACTION = "http://tempuri.org/acceptRequest";
	public final String ACCEPT_REQUEST_OPERATION_NAME = "acceptRequest";

	public final String SHOW_SHARE_SCORE_SOAP_ACTION = "http://tempuri.org/getScoreofAllFriends";
	public final String SHOW_SHARE_SCORE_OPERATION_NAME = "getScoreofAllFriends";

	public final String FORGET_PASS_SOAP_ACTION = "http://tempuri.org/ForgetPassword";
	public final String FORGET_PASS_OPERATION_NAME = "ForgetPassword";

	public final String CHANGE_PASS_SOAP_ACTION = "http://tempuri.org/ChangePassword";
	public final String CHANGE_PASS_OPERATION_NAME = "ChangePassword";

	public final String REG_LEVEL_SOAP_ACTION = "http://tempuri.org/labelregistration";
	public final String REG_LEVEL_OPERATION_NAME = "labelregistration";

	public final String SELECTED_FRIENDS_SCORE_SOAP_ACTION = "http://tempuri.org/getSelectedFriendScore";
	public final String SELECTED_FRIENDS_SCOREL_OPERATION_NAME = "getSelectedFriendScore";

	public final String SYNCHRONIZE_DB_SOAP_ACTION = "http://tempuri.org/SynchronizeDatabase";
	public final String SYNCHRONIZE_DB_OPERATION_NAME = "SynchronizeDatabase";

	public final String NOTIFICATION_SOAP_ACTION = "http://tempuri.org/isNotify";
	public final String NOTIFICATION_DB_OPERATION_NAME = "isNotify";

	public final String CHECKUPDATE_SOAP_ACTION = "http://tempuri.org/chekRecordUpdate";
	public final String CHECKUPDATE_OPERATION_NAME = "chekRecordUpdate";

	public final String UPDATE_GCM_SOAP_ACTION = "http://tempuri.org/updateRegistrationId";
	public final String UPDATE_GCM_OPERATION_NAME = "updateRegistrationId";

	public final String BANNER_SOAP_ACTION = "http://tempuri.org/getBanner";
	public final String BANNER_OPERATION_NAME = "getBanner";

	/**
	 * Endpoint URL, read once from the soap_address string resource in the constructor and passed
	 * to every call; it cannot be changed afterwards.
	 */
	public final String SOAP_ADDRESS;

	private CallWebServices webService = new CallWebServices();
	/**
	 * Kept so getMedia and getImageURL can read the media_address resource that they put in front
	 * of relative media paths.
	 */
	private Context context;

	/**
	 * Needs a non-null Context whose resources define soap_address, because the final SOAP_ADDRESS
	 * must be assigned here.
	 */
	public UserFunctions(Context ctx) {
		context = ctx;
		SOAP_ADDRESS = ctx.getResources().getString(R.string.soap_address);
	}

	/**
	 * Fetches the question sets of one subject and maps each JSON element to a QuestionSetPOJO
	 * using the keys Id, Name, Duration and NoofQuestion. An empty server array gives an empty
	 * list. The return value is never null.
	 */
	public synchronized ArrayList<QuestionSetPOJO> getQuestionSet(int subjectId) {

		ArrayList<QuestionSetPOJO> questionSetList = new ArrayList<QuestionSetPOJO>();

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				QUESTION_SET_OPERATION_NAME);

		// The parameter name is sent as the XML element name, so its exact spelling and case must
		// match what the service expects. Other operations use different casings for similar ids.
		PropertyInfo pi = new PropertyInfo();
		pi.setName("subjectid");
		pi.setValue(subjectId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		// Blocks until the service answers; the returned string is expected to hold a JSON array.
		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				QUESTION_SET_SOAP_ACTION, request);
		Log.v("QuestionSet:", jsonData);

		// The whole loop sits in one try, so a malformed element stops the parse there and the
		// elements read before it are kept. For example, if element 2 of 5 lacks "Duration", the
		// list returned holds elements 0 and 1 only.
		try {
			JSONArray arrayJSON = new JSONArray(jsonData);

			for (int i = 0; i < arrayJSON.length(); i++) {
				JSONObject jsonObj = arrayJSON.getJSONObject(i);
				QuestionSetPOJO questionSetPOJO = new QuestionSetPOJO();
				questionSetPOJO.setSetId(jsonObj.getInt("Id"));
				questionSetPOJO.setSetName(jsonObj.getString("Name"));
				questionSetPOJO.setDuration(jsonObj.getInt("Duration"));
				questionSetPOJO.setNoOfQuestion(jsonObj.getInt("NoofQuestion"));
				questionSetList.add(questionSetPOJO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return questionSetList;
	}

	/**
	 * Fetches the questions of one set, with four options each and the index of the correct one.
	 * Like getQuestionSet, it returns an empty or partial list instead of failing when the JSON is
	 * bad.
	 */
	public synchronized ArrayList<QuestionPojo> getQuestionsData(int subjectId, int setId) {

		ArrayList<QuestionPojo> questionList = new ArrayList<QuestionPojo>();

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				QUESTION_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		// The subject id is sent under the name "catid" for this operation.
		pi.setName("catid");
		pi.setValue(subjectId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("setid");
		pi1.setValue(setId);
		pi1.setType(Integer.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				QUESTION_SOAP_ACTION, request);

		try {
			JSONArray arrayJSON = new JSONArray(jsonData);

			for (int i = 0; i < arrayJSON.length(); i++) {
				QuestionPojo questionDetails = new QuestionPojo();
				JSONObject jsonObj = arrayJSON.getJSONObject(i);

				questionDetails.setQuestionId(jsonObj.getInt("Id"));
				questionDetails.setQuestion(jsonObj.getString("Name"));
				questionDetails.setOption1(jsonObj.getString("Option1"));
				questionDetails.setOption2(jsonObj.getString("Option2"));
				questionDetails.setOption3(jsonObj.getString("Option3"));
				questionDetails.setOption4(jsonObj.getString("Option4"));
				// The key spelling "CurrectAnswer" must match the server's JSON exactly; getInt
				// throws if the key is absent, and that throw ends the loop.
				questionDetails.setAnswer(jsonObj.getInt("CurrectAnswer"));
				questionList.add(questionDetails);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return questionList;
	}

	/**
	 * Sends the credentials and returns the first object of the response array, without checking
	 * any field of it. It returns null when the response is not a JSON array or the array is
	 * empty, because getJSONObject(0) throws and the exception is swallowed. Callers must check
	 * for null before reading it.
	 */
	public synchronized JSONObject userAuthonticate(String userId, String password) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				AUTHONTICATE_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("UserId");
		pi.setValue(userId);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("Password");
		pi1.setValue(password);
		pi1.setType(String.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				AUTHONTICATE_SOAP_ACTION, request);
		Log.v("UserAuthonticate", jsonData);
		JSONObject jObj = null;

		try {
			JSONArray arrayJSON = new JSONArray(jsonData);
			// Any elements after index 0 are ignored.
			jObj = arrayJSON.getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/**
	 * Sends nine string fields of a new account and returns the integer the service replies with.
	 * Any parse failure is caught broadly as Exception and gives -1.
	 */
	public synchronized int registerUser(String name, String emailId,
			String password, String mobileNo, String address, String city,
			String level, String country, String gcmRegistrationId) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				REGISTER_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Name");
		pi.setValue(name);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("EmailId");
		pi1.setValue(emailId);
		pi1.setType(String.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("Password");
		pi2.setValue(password);
		pi2.setType(String.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("MobileNo");
		pi3.setValue(mobileNo);
		pi3.setType(String.class);
		request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("Address");
		pi4.setValue(address);
		pi4.setType(String.class);
		request.addProperty(pi4);

		PropertyInfo pi5 = new PropertyInfo();
		pi5.setName("City");
		pi5.setValue(city);
		pi5.setType(String.class);
		request.addProperty(pi5);

		PropertyInfo pi6 = new PropertyInfo();
		// The level argument travels under the name "label", the same name levelRegistrationQuery
		// uses.
		pi6.setName("label");
		pi6.setValue(level);
		pi6.setType(String.class);
		request.addProperty(pi6);

		PropertyInfo pi7 = new PropertyInfo();
		pi7.setName("country");
		pi7.setValue(country);
		pi7.setType(String.class);
		request.addProperty(pi7);

		PropertyInfo pi8 = new PropertyInfo();
		pi8.setName("registrationid");
		pi8.setValue(gcmRegistrationId);
		pi8.setType(String.class);
		request.addProperty(pi8);

		String responce = CallWebServices.Call(SOAP_ADDRESS,
				REGISTER_SOAP_ACTION, request);
		Log.v("Register message====", responce);
		// A default of -1 lets callers tell a reply that could not be parsed apart from a server
		// reply of 0. For example, the reply "12" returns 12, and "error" returns -1.
		int isRegister = -1;

		try {
			isRegister = Integer.parseInt(responce);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isRegister;
	}

	/**
	 * Sends one finished test attempt as six integers and returns the service's integer reply. The
	 * unit of timeTaken is whatever the caller and the service agree on; this method passes it
	 * through as given.
	 */
	public synchronized int submitTestResult(int userId, int setId, int marks,
			int unAttempt, int timeTaken, int totalQ) {
		Log.v("submit result:", " userId==" + userId + " setId==" + setId
				+ " marks==" + marks + " unAttempt" + unAttempt
				+ " time taken" + timeTaken + " totalQ=" + totalQ);
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SUBMIT_TEST_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("UserId");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("testSetID");
		pi1.setValue(setId);
		pi1.setType(Integer.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("Marks");
		pi2.setValue(marks);
		pi2.setType(Integer.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("Unattemptques");
		pi3.setValue(unAttempt);
		pi3.setType(Integer.class);
		request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("Time");
		pi4.setValue(timeTaken);
		pi4.setType(Integer.class);
		request.addProperty(pi4);

		PropertyInfo pi5 = new PropertyInfo();
		pi5.setName("totalques");
		pi5.setValue(totalQ);
		pi5.setType(Integer.class);
		request.addProperty(pi5);

		String responce = CallWebServices.Call(SOAP_ADDRESS,
				SUBMIT_TEST_SOAP_ACTION, request);

		Log.v("submit Result====", responce);

		// Here, unlike registerUser, a reply that cannot be parsed returns 0, so it looks the same
		// as a reply of "0".
		int status = 0;

		try {
			status = Integer.parseInt(responce);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Fetches every recorded attempt of one user, with subject, set, right, total and unattempted
	 * counts, the date string and the time. As with the other list parsers, a malformed element
	 * cuts the list short at that element.
	 */
	public synchronized ArrayList<ScoreCardPOJO> getScoreByUserId(int userId) {

		ArrayList<ScoreCardPOJO> scoreCardList = new ArrayList<ScoreCardPOJO>();

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				USER_SCORE_CARD_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("userid");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				USER_SCORE_CARD_SOAP_ACTION, request);
		Log.v("score here====", jsonData);

		try {
			JSONArray arrayJSON = new JSONArray(jsonData);

			for (int i = 0; i < arrayJSON.length(); i++) {
				ScoreCardPOJO scoreCardPOJO = new ScoreCardPOJO();
				JSONObject jsonObj = arrayJSON.getJSONObject(i);
				scoreCardPOJO.setSetId(jsonObj.getInt("Id"));
				scoreCardPOJO.setSubjectName(jsonObj.getString("subjectName"));
				scoreCardPOJO.setSubjectId(jsonObj.getInt("subjectid"));
				scoreCardPOJO.setSetName(jsonObj.getString("Name"));
				scoreCardPOJO.setNoOfRightQ(jsonObj
						.getInt("NoofQuestionRight"));
				scoreCardPOJO.setNoOfTotalQ(jsonObj.getInt("NoofQuestion"));
				scoreCardPOJO.setDate(jsonObj.getString("Date"));
				scoreCardPOJO.setUnAttemptQues(jsonObj.getInt("unattemptques"));
				scoreCardPOJO.setTimeTaken(jsonObj.getInt("Time"));
				scoreCardList.add(scoreCardPOJO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return scoreCardList;
	}

	/**
	 * Sends a remark about one question and returns the integer reply, or 0 when the reply is not
	 * a number.
	 */
	public synchronized int submitQuestionQuery(int userId, int questionId,
			String quesryMessage) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SUBMIT_QUESTION_QUERY_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("UserId");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("QuestionId");
		pi1.setValue(questionId);
		pi1.setType(Integer.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("Remarks");
		pi2.setValue(quesryMessage);
		pi2.setType(String.class);
		request.addProperty(pi2);

		String responseMessage = CallWebServices.Call(SOAP_ADDRESS,
				SUBMIT_QUESTION_QUERY_SOAP_ACTION, request);
		Log.v("submit quesstion query ====", responseMessage);

		int status = 0;

		try {
			status = Integer.parseInt(responseMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Sends a free-text question with a user name and returns the integer reply, or 0 when the
	 * reply is not numeric.
	 */
	public synchronized int submitFAQQuery(String userName, String questions) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SUBMIT_FAQ_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("UserName");
		pi.setValue(userName);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("Question");
		pi1.setValue(questions);
		pi1.setType(String.class);
		request.addProperty(pi1);

		String responseMessage = CallWebServices.Call(SOAP_ADDRESS,
				SUBMIT_FAQ_SOAP_ACTION, request);
		Log.v("submit FAQ query ====", responseMessage);

		int status = 0;

		try {
			status = Integer.parseInt(responseMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Fetches media entries of one type. Unlike the other list methods, any JSON error propagates
	 * to the caller, so nothing is returned when even one element is malformed.
	 */
	public synchronized ArrayList<MediaPojo> getMedia(String mediaType) throws JSONException {

		ArrayList<MediaPojo> mediaList = new ArrayList<MediaPojo>();

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				MEDIA_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Type");
		pi.setValue(mediaType);
		pi.setType(String.class);
		request.addProperty(pi);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				MEDIA_SOAP_ACTION, request);
		Log.v("get media url ====", jsonData);

		JSONArray arrayJSON = new JSONArray(jsonData);

		for (int i = 0; i < arrayJSON.length(); i++) {
			MediaPojo mediaPojo = new MediaPojo();
			JSONObject jsonObj = arrayJSON.getJSONObject(i);
			mediaPojo.setId(jsonObj.getInt("Id"));
			mediaPojo.setName(jsonObj.getString("Name"));
			mediaPojo.setDetails(jsonObj.getString("Remarks"));
			mediaPojo.setDate(jsonObj.getString("Date"));
			mediaPojo.setYouTube(jsonObj.getBoolean("IsYouTube"));
            // YouTube entries keep the Url as given. Other entries get the media_address resource
            // in front of it: a Url of "a.jpg" becomes media_address + "a.jpg". isYouTube must be
            // set before this test, which is why setYouTube comes first.
            if (mediaPojo.isYouTube())
                mediaPojo.setUrl(jsonObj.getString("Url"));
            else
                mediaPojo.setUrl(context.getResources().getString(R.string.media_address) + jsonObj.getString("Url"));
			mediaList.add(mediaPojo);
		}
		return mediaList;
	}

	/**
	 * Calls the same getMedia operation, but keeps only the Url of each entry and always puts
	 * media_address in front of it, whatever IsYouTube says. The array is sized from the response,
	 * so an empty JSON array gives a zero-length array. A JSON error throws to the caller.
	 */
	public synchronized String[] getImageURL(String mediaType) throws JSONException {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				MEDIA_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Type");
		pi.setValue(mediaType);
		pi.setType(String.class);
		request.addProperty(pi);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				MEDIA_SOAP_ACTION, request);
		Log.v("get media url ====", jsonData);
		String[] urlStr;

		JSONArray arrayJSON = new JSONArray(jsonData);
		urlStr = new String[arrayJSON.length()];

		for (int i = 0; i < arrayJSON.length(); i++) {
			JSONObject jsonObj = arrayJSON.getJSONObject(i);
			urlStr[i] = context.getResources().getString(R.string.media_address)
					+ jsonObj.getString("Url");
		}
		return urlStr;
	}

	/**
	 * Fetches the FAQ entries with no parameters and returns the parsed array as it stands, or
	 * null when the reply is not a JSON array.
	 */
	public synchronized JSONArray getFAQList() {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				FAQ_OPERATION_NAME);

		String responce = CallWebServices.Call(SOAP_ADDRESS,
				FAQ_SOAP_ACTION, request);
		Log.v("FAQ List ====", responce);
		JSONArray arrayJSON = null;

		try {
			arrayJSON = new JSONArray(responce);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayJSON;
	}

	/**
	 * Fetches the entries for one subject id and returns the raw JSONArray, or null on a parse
	 * failure; callers read the element fields themselves.
	 */
	public synchronized JSONArray getPTRList(int subjectId) {
		Log.v("PTR", " subject id====" + subjectId);
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				PTR_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("SubjectId");
		pi.setValue(subjectId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		String responce = CallWebServices.Call(SOAP_ADDRESS, PTR_SOAP_ACTION,
				request);
		Log.v("PTR List ====", responce);
		JSONArray arrayJSON = null;

		try {
			arrayJSON = new JSONArray(responce);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayJSON;
	}

	/**
	 * Fetches all subjects with no parameters; the result is null when the reply cannot be parsed,
	 * so callers must check before iterating.
	 */
	public synchronized JSONArray getSubjectist() {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SUBJECT_OPERATION_NAME);

		String responce = CallWebServices.Call(SOAP_ADDRESS,
				SUBJECT_SOAP_ACTION, request);
		Log.v("Subject List ====", responce);
		JSONArray arrayJSON = null;

		try {
			arrayJSON = new JSONArray(responce);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayJSON;
	}

	/**
	 * Sends the caller's own id under "UserId" and returns the parsed user list, or null when the
	 * reply is not a JSON array.
	 */
	public synchronized JSONArray getAllUsersList(int userId) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				USER_LIST_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("UserId");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				USER_LIST_SOAP_ACTION, request);
		Log.v("Users List ====", jsonData);
		JSONArray arrayJSON = null;
		try {

			arrayJSON = new JSONArray(jsonData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayJSON;
	}

	/**
	 * Fetches the requests for one user id, sent under the name "Id"; it returns null on a parse
	 * failure.
	 */
	public synchronized JSONArray getUsersRequest(int userId) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				USER_REQUEST_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Id");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		String responce = CallWebServices.Call(SOAP_ADDRESS,
				USER_REQUEST_SOAP_ACTION, request);
		Log.v("Users Request ====", responce);
		JSONArray arrayJSON = null;
		try {

			arrayJSON = new JSONArray(responce);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayJSON;
	}

	/**
	 * Sends the same ShowRequest call as getUsersRequest but returns only the number of elements.
	 * For example, a reply of two objects gives 2. A reply that is empty or cannot be parsed gives
	 * 0, so the two cases cannot be told apart.
	 */
	public synchronized int getUsersRequestsCount(int userId) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				USER_REQUEST_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Id");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		String responce = CallWebServices.Call(SOAP_ADDRESS,
				USER_REQUEST_SOAP_ACTION, request);
		Log.v("Users Request ====", responce);
		int count = 0;

		try {
			JSONArray arrayJSON = new JSONArray(responce);

			if (arrayJSON != null)
				count = arrayJSON.length();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Calls ShowRequestNotResponse with the user id and a Boolean IsAccepted flag, and returns the
	 * parsed array or null.
	 */
	public synchronized JSONArray getUsersRequestNotResponce(int userId, boolean isAccepted) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				USER_REQUEST_ACCEPTED_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Id");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("IsAccepted");
		pi1.setValue(isAccepted);
		pi1.setType(Boolean.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				USER_REQUEST_ACCEPTED_SOAP_ACTION, request);
		Log.v("Users Request accepted====", jsonData);
		JSONArray arrayJSON = null;
		try {

			arrayJSON = new JSONArray(jsonData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayJSON;
	}

	/**
	 * Sends a request from senderId to receiverId and returns the integer reply, or 0 when it is
	 * not numeric. The parameter name "ReciverId" must keep this spelling to match the service.
	 */
	public synchronized int sendRequest(int senderId, int receiverId) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SEND_REQUEST_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("SenderId");
		pi.setValue(senderId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("ReciverId");
		pi1.setValue(receiverId);
		pi1.setType(Integer.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				SEND_REQUEST_SOAP_ACTION, request);
		Log.v("send request====", jsonData);
		int status = 0;
		try {
			status = Integer.parseInt(jsonData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Answers the request with the given id, sending the flag as a Boolean, and returns the
	 * integer reply, or 0 when it is not numeric.
	 */
	public synchronized int acceptRequest(int requestId, boolean isAccepted) {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				ACCEPT_REQUEST_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Id");
		pi.setValue(requestId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("IsAccepted");
		pi1.setValue(isAccepted);
		pi1.setType(Boolean.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				ACCEPT_REQUEST_SOAP_ACTION, request);
		Log.v("send request====", jsonData);
		int status = 0;
		try {
			status = Integer.parseInt(jsonData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Fetches score data for one user and one set, under the camel-case names userId and setId,
	 * and returns the parsed array or null.
	 */
	public synchronized JSONArray showShareScoreDetails(int userId, int setId) {
		Log.v("compare score===", "uid=" + userId + " setId==" + setId);
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SHOW_SHARE_SCORE_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("userId");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("setId");
		pi1.setValue(setId);
		pi1.setType(Integer.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				SHOW_SHARE_SCORE_SOAP_ACTION, request);
		Log.v("show share score====", jsonData);

		JSONArray arrayJSON = null;
		try {
			arrayJSON = new JSONArray(jsonData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayJSON;

	}

	/**
	 * The email address is sent under the parameter name "userId".
	 */
	public synchronized boolean forgetPassword(String emailId) {

		Log.v("compare score===", "email=" + emailId);
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				FORGET_PASS_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("userId");
		pi.setValue(emailId);
		pi.setType(String.class);
		request.addProperty(pi);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				FORGET_PASS_SOAP_ACTION, request);
		Log.v("forget  pass responce ====", jsonData);
		boolean status = false;
		try {
			// Boolean.parseBoolean does not throw. It returns true only for the text "true" in any
			// case: "True" gives true, and "1", "false", an empty string or null give false.
			status = Boolean.parseBoolean(jsonData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Sends the user id with the old and new passwords. It returns the integer reply, or 0 when
	 * the reply is not numeric. Only the user id is logged.
	 */
	public synchronized int changePassword(int userId, String oldPassword,
			String newPassword) {

		Log.v("change password===", "+uid=" + userId + " ");
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				CHANGE_PASS_OPERATION_NAME);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("userId");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("oldPassword");
		pi1.setValue(oldPassword);
		pi1.setType(String.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("newPassword");
		pi2.setValue(newPassword);
		pi2.setType(String.class);
		request.addProperty(pi2);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				CHANGE_PASS_SOAP_ACTION, request);
		Log.v("change  pass responce ====", jsonData);
		int status = 0;
		try {
			status = Integer.parseInt(jsonData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return status;

	}

	/**
	 * Sends name, email and level (under "label") to the labelregistration operation and returns
	 * the integer reply, or 0 when it cannot be parsed.
	 */
	public synchronized int levelRegistrationQuery(String userName,
			String emailId, String level) {

		Log.v("level registration query ===", " " + userName);
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				REG_LEVEL_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("name");
		pi.setValue(userName);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("emailid");
		pi1.setValue(emailId);
		pi1.setType(String.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("label");
		pi2.setValue(level);
		pi2.setType(String.class);
		request.addProperty(pi2);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				REG_LEVEL_SOAP_ACTION, request);
		Log.v("registration level quesry  ====", jsonData);

		int status = 0;
		try {
			status = Integer.parseInt(jsonData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Both id arguments are sent as single strings, in whatever form the caller builds, alongside
	 * an integer IsConsolidate. The method returns the parsed array or null.
	 */
	public synchronized JSONArray getSelectedFriendsScore(String userIds, String subjectIds, int isConsolidate) {
		Log.v("Selected friends records ===", " " + userIds + " subjectIds=="
				+ subjectIds);
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SELECTED_FRIENDS_SCOREL_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("userid");
		pi.setValue(userIds);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("subjectid");
		pi1.setValue(subjectIds);
		pi1.setType(String.class);
		request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setName("IsConsolidate");
        pi2.setValue(isConsolidate);
        pi2.setType(Integer.class);
        request.addProperty(pi2);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				SELECTED_FRIENDS_SCORE_SOAP_ACTION, request);
		Log.v("Selected friends record  ====", jsonData);

		JSONArray arrayJSON = null;
		try {
			arrayJSON = new JSONArray(jsonData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayJSON;
	}

	/**
	 * Asks the SynchronizeDatabase operation for the records of one table, passing the table name
	 * and date string as given. It returns the parsed array, or null when the reply is not a JSON
	 * array.
	 */
	public synchronized JSONArray getUpdates(String table, String serverDate) {

		Log.v("table ===", " " + table + " server date==" + serverDate);
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				SYNCHRONIZE_DB_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("table");
		pi.setValue(table);
		pi.setType(String.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("date");
		pi1.setValue(serverDate);
		pi1.setType(String.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				SYNCHRONIZE_DB_SOAP_ACTION, request);
		Log.v("updates records  ====", jsonData);

		JSONArray arrayJSON = null;
		try {
			arrayJSON = new JSONArray(jsonData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayJSON;
	}

	/**
	 * Sends one id to isNotify and returns the integer reply, or 0 when it is not numeric.
	 */
	public synchronized int isNotify(int requestId) {

		Log.v("request from user", requestId + " ");
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				NOTIFICATION_DB_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("Id");
		pi.setValue(requestId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				NOTIFICATION_SOAP_ACTION, request);
		Log.v("request records  ====", jsonData);

		int total = 0;
		try {
			total = Integer.parseInt(jsonData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return total;
	}

	/**
	 * Returns the service's reply unparsed, so any conversion, for example to a date, is left to
	 * the caller.
	 */
	public synchronized String checkUpdate() {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				CHECKUPDATE_OPERATION_NAME);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				CHECKUPDATE_SOAP_ACTION, request);
		Log.v("updated date  ====", jsonData);

		return jsonData;
	}

	/**
	 * Fetches the banner entries with no parameters and returns the parsed array, or null when
	 * parsing fails.
	 */
	public synchronized JSONArray getBanner() {

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				BANNER_OPERATION_NAME);

		String responce = CallWebServices.Call(SOAP_ADDRESS,
				BANNER_SOAP_ACTION, request);
		Log.v(" Banner  ====", responce);

		JSONArray arrayJSON = null;
		try {
			arrayJSON = new JSONArray(responce);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayJSON;
	}

	/**
	 * Sends the user id and registration id and only logs the reply. The caller gets no result, so
	 * a rejected update cannot be seen from here.
	 */
	public synchronized void updateGCMId(int userId, String gcmRegId) {

		Log.v("update gcm", userId + " ");
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				UPDATE_GCM_OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("userid");
		pi.setValue(userId);
		pi.setType(Integer.class);
		request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("regid");
		pi1.setValue(gcmRegId);
		pi1.setType(String.class);
		request.addProperty(pi1);

		String jsonData = CallWebServices.Call(SOAP_ADDRESS,
				UPDATE_GCM_SOAP_ACTION, request);
		Log.v("updateGCM ====", jsonData);
	}
}
