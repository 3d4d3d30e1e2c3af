package com.tf.io.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Stack;

import org.xmlpull.v1.XmlSerializer;

/**
 * 이 서브 클래스는 xml의 시작 태그와 닫는 태그의 짝을 맞춰주기 위해
 * {@link org.xmlpull.v1.XmlSerializer}에 대해 startTag(), endTag() 메서드를
 * override하여 시작태그와 닫는태그 시에 태그이름을 Stack에 쌓았다 빼서 시점에 비교하여
 * 틀린 태그의 경우 Exception을 던진다.
 *
 */
public final class XmlSerializerWrapper implements XmlSerializer {
	/** 이 클래스의 경우 XmlSerializer의 Decorator Class이므로 */
	private XmlSerializer delegate = null;

	/** 태그의 쌍을 맞춰주기 위해 썼으므로 */
	private Stack tagStack = new Stack();

	/**
	 * 생성자 이 서브 클래스 생성시에는 출력대상버퍼를 반드시 지정해 줘야 하며 지정하는 과정에서 underline
	 * XmlSerializer의 setOutput()을 호출한다.
	 *
	 * @param out
	 *            출력대상버퍼
	 *
	 * @throws IOException
	 *             underline xmlSerializer setOuptut시 예외발생시 그대로 전달
	 */
	public XmlSerializerWrapper(OutputStream out) throws IOException {
		// The output is fixed to UTF-8 here; a later setOutput call replaces it on the delegate.
		delegate = new XmlSerializerImpl();

		// set outputStream
		delegate.setOutput(out, "UTF-8");
	}

	/**
	 * xml 태그 속성 쌍을 추가해 준다.
	 *
	 * @param namespace
	 *            {@link XmlSerializer#attribute(String, String, String)} 호출시
	 *            namespace parameter에 해당하는 값
	 * @param name
	 *            namespace에 해당하는 태그 속성의 이름
	 * @param value
	 *            name에 해당하는 태그 속성의 값
	 * @return XmlSerializer 자신
	 * @throws IOException
	 *             underline XmlSerializer#attribute 호출시 전달 예외
	 */
	public XmlSerializer attribute(String namespace, String name, String value) throws IOException {
		delegate.attribute(namespace, name, value);
		return this;
	}

	/**
	 * xml 태그 속성 쌍을 추가 해준다.
	 *
	 * @param name
	 *            name에 해당하는 태그 속성 이름
	 * @param value
	 *            name 에해당하는 태그 속성 value
	 * @return XmlSerializer 자신
	 * @throws IOException
	 *             underline XmlSerializer#attribute 호출시 전달 예외
	 */
	public XmlSerializer addAttribute(String name, String value) throws IOException {
		// Same as attribute with a null namespace.
		delegate.attribute(null, name, value);
		return this;
	}

	/**
	 * CDATA 태그 시작
	 *
	 * @param text
	 *            CDATA
	 * @throws IOException
	 *             underline XmlSerializer#cdsect 호출시 전달 예외
	 */
	public void cdsect(String text) throws IOException {
		delegate.cdsect(text);
	}

	/**
	 * 코멘트 문자열 추가
	 *
	 * @param text
	 *            코멘트 문자열
	 * @throws IOException
	 *             underline XmlSerializer#comment 호출시 전달 예외
	 */
	public void comment(String text) throws IOException {
		delegate.comment(text);
	}

	/**
	 * doc 선언
	 *
	 * @param text
	 *            &lt;?~~?&gt;에 해당하는 처리문자열
	 * @throws IOException
	 *             underline XmlSerializer#docdecl 호출시 전달 예외
	 */
	public void docdecl(String text) throws IOException {
		delegate.docdecl(text);
	}

	/**
	 * xml 생성 완료
	 *
	 * @throws IOException
	 *             underline XmlSerializer#enddocument 호출시 전달 예외
	 */
	public void endDocument() throws IOException {
		delegate.endDocument();
	}

	/**
	 * xml 태그 닫기.<br>
	 * startTag()를 불러서 짝이 맞지 않으면 Exception 발생 시킴
	 *
	 * @param namespace
	 *            {@link XmlSerializer#endTag(String, String)} 호출시 namespace
	 *            parameter의 해당하는 값
	 * @param name
	 *            taget 이름
	 * @return XMLSerializer 자신
	 * @throws IOException
	 *             underline XmlSerializer#endTag 호출시 전달 예외
	 */
	public XmlSerializer endTag(String namespace, String name) throws IOException {
		// Popping with no open tag throws EmptyStackException, and the entry is removed even when
		// the pair check below then fails.
		TagInfo tag = (TagInfo) tagStack.pop();

		// pair check
		// a null namespace or name closes the most recently opened tag
		if (namespace != null && name != null) {
			boolean pair_1 = namespace.equals(tag.namespace);
			boolean pair_2 = name.equals(tag.tag);
			if (!pair_1) {
				throw new IOException("xml pair error");
			}
			if (!pair_2) {
				throw new IOException("xml pair error");
			}
		} else {
			namespace = tag.namespace;
			name = tag.tag;
		}

		delegate.endTag(namespace, name);
		return this;
	}

	/**
	 * 가장 가까운 태그 닫기
	 *
	 * @return 자신
	 * @throws IOException
	 *             underline XmlSerializer#endTag 호출시 전달 예외
	 */
	public XmlSerializer endCurrentTag() throws IOException {
		return endTag(null, null);
	}

	/**
	 * The same as endCurrentTag, under the name the presentation exporters call it by.
	 */
	public XmlSerializer endElement() throws IOException {
		return endCurrentTag();
	}

	/**
	 * entity 추가
	 *
	 * @param text
	 *            &; 사이에 들어가는 문자열
	 * @throws IOException
	 *             underline XmlSerializer#entityRef 호출시 전달 예외
	 */
	public void entityRef(String text) throws IOException {
		delegate.entityRef(text);
	}

	/**
	 * 버퍼에 있는 xml 출력 stream에 내보낸다.
	 *
	 * @throws IOException
	 *             underline XmlSerializer#flush() 호출시 전달 예외
	 */
	public void flush() throws IOException {
		delegate.flush();
	}

	/** get the current depth of the element */
	public int getDepth() {
		return delegate.getDepth();
	}

	/** xml serialize feature를 알아낸다. */
	public boolean getFeature(String name) {
		return delegate.getFeature(name);
	}

	/** get the current element name */
	public String getName() {
		return delegate.getName();
	}

	/** get the current element namespace */
	public String getNamespace() {
		return delegate.getNamespace();
	}

	/** get the current prefix mapped to namespace */
	public String getPrefix(String namespace, boolean generatePrefix) {
		return delegate.getPrefix(namespace, generatePrefix);
	}

	/** xml serialize property를 알아낸다. */
	public Object getProperty(String name) {
		return delegate.getProperty(name);
	}

	/** print the whitespace into the xml */
	public void ignorableWhitespace(String txt) throws IOException {
		delegate.ignorableWhitespace(txt);
	}

	/** processing instruction 추가 */
	public void processingInstruction(String text) throws IOException {
		delegate.processingInstruction(text);
	}

	/** set the xml serializer feature */
	public void setFeature(String name, boolean state) {
		delegate.setFeature(name, state);
	}

	/** 출력버퍼 지정 */
	public void setOutput(OutputStream os, String encoding) throws IOException {
		delegate.setOutput(os, encoding);
	}

	/** 출력버퍼 지정 */
	public void setOutput(Writer writer) throws IOException {
		delegate.setOutput(writer);
	}

	/** set the prefix for the given namespace */
	public void setPrefix(String prefix, String namespace) throws IOException {
		delegate.setPrefix(prefix, namespace);
	}

	/** set the xml serialize property */
	public void setProperty(String name, Object value) {
		delegate.setProperty(name, value);
	}

	/**
	 * 해당 출력버퍼에 대한 xml 작성시작.
	 *
	 * @param encoding
	 *            인코딩 방법
	 * @param standalone
	 *            standalone
	 * @throws IOException
	 *             underline XmlSerializer#startDocument 호출시 전달 예외
	 */
	public void startDocument(String encoding, Boolean standalone) throws IOException {
		delegate.startDocument(encoding, standalone);
	}

	/**
	 * Declares UTF-8 with standalone set to true, matching the encoding given to the delegate in
	 * the constructor.
	 */
	public void startUtf8Document() throws IOException {
		delegate.startDocument("UTF-8", Boolean.TRUE);
	}

	/**
	 * xml 태그 오픈. endTag() 메서드와 태그명을 비교하여 틀리면 Exception을 발생.
	 *
	 * @param namespace
	 *            {@link XmlSerializer#startTag(String, String)} 호출시 namespace에
	 *            해당하는 값
	 * @param name
	 *            target 이름
	 * @return XMLSerializer 자신
	 * @throws IOException
	 *             underline XmlSerializer#startTag 호출시 전달 예외
	 */
	public XmlSerializer startTag(String namespace, String name) throws IOException {
		// tag info를 들고 있는다.
		// override func 사용 의의 : 문서 작성 중에 open/close tag 맞는지 check
		tagStack.push(new TagInfo(this, namespace, name));
		delegate.startTag(namespace, name);
		return this;
	}

	/**
	 * Uses an empty namespace, so a matching explicit endTag must also pass "" rather than null.
	 */
	public XmlSerializer startTagWithoutNamespace(String name) throws IOException {
		return startTag("", name);
	}

	/**
	 * 문자열 추가
	 *
	 * @param buf
	 *            buffer
	 * @param start
	 *            start index
	 * @param len
	 *            length
	 * @return XmlSerializer 자신
	 * @throws IOException
	 *             underline XmlSerializer#text 호출시 전달 예외
	 */
	public XmlSerializer text(char[] buf, int start, int len) throws IOException {
		delegate.text(buf, start, len);
		return this;
	}

	/**
	 * 문자열 추가
	 *
	 * @param text
	 *            text
	 * @return XmlSerializer 자신
	 * @throws IOException
	 *             underline XmlSerializer#text 호출시 전달 예외
	 */
	public XmlSerializer text(String text) throws IOException {
		delegate.text(text);
		return this;
	}
}
