/*
 * Flat parameter holder whose public fields serve many different calls, from login and
 * registration to profile, payment and live data. It inherits the paging fields current and
 * pagesize, which default to 1 and 10. Any field left unset stays null.
 */
package com.garteno.hdcLecturer.model.request;

import java.io.File;

public class GetContentListRequest extends PagerRequest {
	/**
	 * A File, not a String.
	 */
	public File imgUrl;
	public String userId;
	public String cashPassword;
	public String amount;
	public String bindingId;
	public String liveId;

	public String caseId;
	public String unionId;
	public String openId2;
	public String registrationId;
	public String clientType;

	public String phoneNo;
	public String password;
	public String flag;
	public String verifyCode;

	public String deviceType;

	public String name;
	public String idCardNo;
	public String nationId;
	public String nationName;
	public String schoolId;
	public String schoolName;
	public String sex;

	public File certificate;
	public File image;
	//志愿者类型
	public String type;

	public String lecturerIdentity;
	public String nickName;

	public String canMessage;

	public String city;
	public String alipayId;

	public String email;
}
