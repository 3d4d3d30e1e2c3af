package com.tf.drawing.openxml.drawingml.im;

import org.xml.sax.Attributes;

/**
 * 각 xml 요소에 대한 핸들러들이 이 클래스를 상속해서 구현된다.
 *
 */
public abstract class TagHandler {
    /**
     * Holds the model built by this handler; the parent reads it through getObject in
     * notifyElementEnd.
     */
    public Object object = null;
    public TagHandler parent = null;
    /**
     * Only the most recently attached child is tracked; attaching another one replaces the link.
     */
    public TagHandler child = null;

    // 자식요소에서 개행을 포함하는 문자열이 있을 경우, 자식에서만 호출될 수 있도록 인스턴스 변수로 선언.
    public StringBuilder bufferedCharacters = new StringBuilder();

    private DrawingMLImportContext context = null;

    public TagHandler(DrawingMLImportContext context) {
        this.context = context;
    }

    /**
     * @return the context
     */
    public DrawingMLImportContext getContext() {
        return context;
    }

    /**
     * Detaching from the old parent first keeps a former parent from still pointing at this
     * handler as its child.
     */
    public void setParent(TagHandler parent) {
        if(this.parent != null) {
            this.parent.child = null;
        }
        this.parent = parent;
        if(parent != null) {
            parent.child = this;
        }
    }

    public TagHandler getParent() {
        return this.parent;
    }

    public Object getParentObject() {
        return this.getParent() == null? null : this.getParent().getObject();
    }

    public Object getObject() {

        return object;
    }

    /**
     * 자식의 자식 핸들러를 호출하기 위해서 자식을 찾기위한 메소드.
     */
    public TagHandler getHandler(String markerValue) {
        // If the open child cannot handle the next element, that child is ended here so it reports
        // to this handler before the sibling is created.
        if((this.child != null)&&(this.child.getHandler(markerValue) == null)) {
            this.child.end(null);
        }
        return getNewHandler(markerValue);
    }

    /**
     * 태그에 해당하는 핸들러를 구해서 리턴한다. 호출되면 해당 태그를 찾아서 각 핸들러가 리턴해야 한다.
     *
     * @param markerValue
     *            요소의 로컬네임
     * @return 요소가 가진 자식 핸들러들 중에서 markerValue가 ending 태그면 null을 반환한다.
     * @see #isElementContained(String)
     */
    public TagHandler getNewHandler(String markerValue) {
        return null;
    }

    /**
     * 요소의 시작을 처리한다. 호출되면 요소별로 갖고 있는 특정 속성을 처리해야 한다.
     *
     * @param markerValue
     *            요소의 로컬네임
     * @param attributes
     *            요소의 속성.
     */
    public void start(String markerValue, Attributes attributes) {
        return;
    }

    /**
     * Children are ended first, so results reach the parent bottom-up. The child's end is called
     * with null as the marker value.
     */
    public void end(String markerValue) {
        if(this.child != null) {
            this.child.end(null);
        }
        if(parent != null)  {
            parent.notifyElementEnd(markerValue, this);
        }
        // Unlinking both ways stops a second end from notifying the parent again.
        if(this.parent !=null) {
            this.parent.child= null;
            this.parent = null;
        }
    }

    public void characters(char[] ch, int start, int length) {
        // 개행이 포함된 스트링을 처리하기 위원 코드...
        bufferedCharacters.append(ch, start, length);
    };



    /**
     * 자식 핸들러 중 getNewHandler 메소드를 호출했을때 null을 반환하는 요소(end tag elelement)는 부모에게 알린다. 이때
     * 부모는 자식의 모든 속성을 자신의 멤버 변수로 가져온다.
     *
     * @param markerValue
     * @param child
     */
    public void notifyElementEnd(String markerValue, TagHandler child) {
        return;
    }

    protected boolean isElementContained(String markerValue) {

        return false;
    }

    /**
     * Only "1" and "true" give true; any other value, including "0", "false" or "TRUE", gives
     * false. A null value throws.
     */
    public static boolean stringToBoolean(String value) {
        return value.equals("1") || value.equals("true");
    }

}
