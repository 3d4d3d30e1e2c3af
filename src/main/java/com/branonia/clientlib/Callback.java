package com.branonia.clientlib;

/**
 * Callback 이고 BranoniaConnect는 Wrapper 이다.
 * BranoniaConnect가 Branonia Service로부터 받은 응답을 이 Callback으로 전달한다.
 * 
 */
public interface Callback {

	/**
	 * Branonia Drive로부터 SessionID 값을 받았을때 호출된다.
	 * 			로그아웃 브로드캐스트를 받으면 null 로 호출된다.
	 * 
	 * @param sessionID 현재 로그인된 사용자의 세션 아이디
	 */
	void onSessionID(String sessionID);
	
	/**
	 * 제품 설치 인증 정보가 확인 되었을때 호출된다.
	 * @param availableSlots 사용 가능 슬롯
	 * @param expireLeft 남은 만료 날짜
	 */
	void onProductAuth(int availableSlots, int expireLeft);

}
