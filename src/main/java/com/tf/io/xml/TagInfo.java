package com.tf.io.xml;

/**
 * xml의 태그에 대한 정보를 가지고 있는 클래스<br>
 * 보통의 웰 폼드한 xml 구조는 열렸던 태그의 경우 반드시 알맞은 태그의 종료가 있을 수 밖에 없는데, 이 경우
 * 중복되는 태그에 대한 경우, 혹은 개발자의 실수로 열린 태그에 대한 적절한 종료가 없는 경우 나타날 수 있는
 * 문서 엉임을 막기 위함이다.
 *
 */
final class TagInfo {
	/**
	 * Fields stay package-visible so XmlSerializerWrapper can compare them when a tag closes.
	 */
	String namespace;
	String tag;

	/**
	 * The owner is stored but not read by this class.
	 */
	final XmlSerializerWrapper owner;

	public TagInfo(XmlSerializerWrapper owner, String namespace, String tag) {
		this.owner = owner;
		this.namespace = namespace;
		this.tag = tag;
	}

	/** the overridden toString func */
	public final String toString() {
		return "namesapce=" + namespace + ", tag=" + tag;
	}
}
