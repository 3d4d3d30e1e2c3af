/*
 * Writes an animation tree of DocElement nodes as presentation XML by walking it recursively from
 * writeElement. Each node is first checked for special cases: colour custom elements need their
 * target shape, embedded audio goes to AudioWriter, and some build elements are dropped. Every
 * other node becomes a tag with its attributes, then either its children or its text. The tag's
 * namespace depends on the node name and on a flag the parent passes down.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContext;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTTLBuildDiagram;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLGraphicalObjectBuild;
import com.tf.show.doc.anim.CTTLOleBuildChart;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.DocTextNode;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.anim.ShowAnimationNode;
import com.tf.show.doc.anim.SimpleTypeEnum;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;

import lombok.SneakyThrows;

import java.util.Iterator;

import java.util.List;

/**
 * 애니메이션 관련 정보를 쓰기 위한 Writer
 */
abstract class AnimationWriter {

    /**
     * 애니메이션 정보를 DocElement로 작성하여 있는 경우 이를 요 녀석을 이용해서 변환한다.
     * @param serializer
     * @param inElement
     * @param page
     * @param relationSet
     */
    public static void writeElement(XmlSerializerWrapper serializer,
    								DocElement inElement, 
    								ShapeContext page, 
    								RelationshipSet relationSet) {
        // The p14 flag starts off, so the root tag goes to the main presentation namespace unless
        // its name is hncExtTransition.
        writeElementTree(serializer, inElement, page, relationSet, false);
    }
    
    /**
     * SneakyThrows lets checked exceptions from the serializer leave this method undeclared, so
     * callers of writeElement see them as unchecked.
     */
    @SneakyThrows
    private static void writeElementTree(XmlSerializerWrapper serializer,
    								 DocElement inElement, 
    								 ShapeContext page, 
    								 RelationshipSet relationships, 
    								 boolean p14) {
        // 하나의 Element와 그 하위 트리를 쓴다.
    	boolean write = true;
    	// This is set only when this element carries p14:dur, and it reaches the direct children
    	// only. A grandchild is written in the main namespace again unless its own parent also has
    	// p14:dur.
    	boolean hasP14Dur = false;
    	// A custom element is never written as an ordinary tag. Only one wrapping an MSOColor
    	// produces output, and only when the animation's target shape is found on the page.
    	if(inElement instanceof CustomElement) {
    		CustomElement customElement = (CustomElement) inElement;
    		Object object = customElement.getObject();
    		if(object instanceof MSOColor) {
    			MSOColor color = (MSOColor) object;
    			IShape iShape = findTargetShape(inElement, page);
    			
    			if (iShape != null) {
    				serializer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", inElement.getName());
    				ShowXmlExport.copyXml(serializer, ShowXmlExport.colorToXml(color));
    				serializer.endCurrentTag();
    			} else {
    				TFLog.d(TFLog.Category.SHOW, "Can`t find target Shape : Wrong shape ID..");
    			}
    		}
    		write = false;
    	} else if(inElement instanceof CTEmbeddedWAVAudioFile) {
    		// The page is cast to Slide to reach its document, so an audio element in a tree
    		// written for any other ShapeContext throws ClassCastException here.
    		AudioWriter.writeAudio(serializer, relationships, ((Slide)page).doc, (CTEmbeddedWAVAudioFile) inElement);
    		write = false;
    	} else if(inElement instanceof CTBuildList) {

    		// p:bldLst 중에서 p:bldP가 없다면 쓰지 않는다.
    		List childNodes = inElement.getChildNodes();
    		// A build list is kept only when some direct child is a paragraph build. A list
    		// holding only chart, graphic or diagram builds is dropped, and even in a kept list
    		// those builds are skipped by the next branch.
    		write = false;
    		for(int i=0;i<childNodes.size();i++) {
    			DocElement child = (DocElement) childNodes.get(i);
    			if(child instanceof CTTLBuildParagraph) {
    				write = true;
    				break;
    			}
    		}
    	} else if(inElement instanceof CTTLOleBuildChart
    			|| inElement instanceof CTTLGraphicalObjectBuild
    			|| inElement instanceof CTTLBuildDiagram)  {

    	    // p:bldOleChart, p:bldGraphic, p:bldDgm 은 쓰지 않는다.
    		write = false;
		}
    	
    	if(write) {
            // the prefix the transition's mc:Ignorable names (hp, of hslDur and hncExtTransition) is declared
            if ("hp".equals(inElement.getAttributeValue("Ignorable"))) {
                serializer.setPrefix("hp", "http://schemas.vendor.example/office/presentation/8.0");
            }
            // The name check comes before the inherited flag, so an hncExtTransition under a
            // p14:dur parent still goes to the vendor namespace.
            if (inElement.getName().equals("hncExtTransition")) {
                serializer.startTag("http://schemas.vendor.example/office/presentation/8.0", inElement.getName());
            } else if (p14) {
                serializer.startTag("http://schemas.microsoft.com/office/powerpoint/2010/main", inElement.getName());
    		} else {
    			serializer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", inElement.getName());
    		} 
            
            List attributes = inElement.getAttributes();
            for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
                DocAttribute attr = (DocAttribute) iterator.next();
                String name = attr.getName();
                
                // Only hslDur and Ignorable get a namespace URI. Every other attribute, including
                // prefixed names such as p14:dur, is written under its literal name.
                if (name.equals("hslDur")) {
                    serializer.attribute("http://schemas.vendor.example/office/presentation/8.0", name, toAttributeString(attr.getValue()));
                } else if (name.equals("Ignorable")) {
                	serializer.attribute("http://schemas.openxmlformats.org/markup-compatibility/2006", name, toAttributeString(attr.getValue()));
                } else {
                	// p14:dur 이 있으면 자식들은 p14 네임스페이스로 쓴다.
                    if(name.equals("p14:dur")) {
                    	hasP14Dur = true;
                    }
                    serializer.addAttribute(name, toAttributeString(attr.getValue()));
                }
            }
            
            // 자식들을 다 넣는다.
            List nodes = inElement.getChildNodes();
            // Text is written only when there are no child elements, so an element with both keeps
            // its children and loses its text.
            if (!nodes.isEmpty()) {
                for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
                    DocElement child = (DocElement) iterator.next();
                    writeElementTree(serializer, child, page, relationships, hasP14Dur);
                }
            } else {
                // 혹시 Element 안에 텍스트 노드가 들어있다면 그것도 넣어야 한다.
                DocTextNode textNode = inElement.getTextNode();
                if (textNode != null) {
                	serializer.text(textNode.getValue());
                }
            }
            
            serializer.endCurrentTag();
    	}
    }

    /**
     * DocAttribute의 값을 속성 문자열로 바꾼다. 값이 null 이면 빈 문자열이다.
     */
    private static String toAttributeString(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof SimpleTypeEnum) {
            return ((SimpleTypeEnum) value).value();
        } else if (value instanceof Boolean) {
            // xsd:boolean 형은 0,1로 표시하는 것 같다;;
            return ((Boolean) value).booleanValue() ? "1" : "0";
        } else if (value instanceof STRelationshipId) {
            return ((STRelationshipId) value).value;
        } else {
            return value.toString();
        }
    }
    
	/**
	 * Finds the shape an animation targets in three steps: the nearest ShowAnimationNode at or
	 * above the element, then the first shape target in that node's subtree, then that target's
	 * spid. Any step that finds nothing makes the result null.
	 */
	private static IShape findTargetShape(DocElement  element, ShapeContext page) {
		
		IShape shape = null;

		CTTLShapeTargetElement shapeTargetEl = findShapeTarget(findAnimationNode(element));
		
		if (shapeTargetEl == null)
			return null;

		Object shpIdAttr = shapeTargetEl.getAttributeValue("spid");

		if (shpIdAttr == null)
			return null;

		Long shapeId = null;

		try {

			// The spid may be a Long or any object whose text is parsed. For example, the string
			// "4" gives shape ID 4, and non-numeric text returns null instead of throwing.
			if (shpIdAttr instanceof Long)
				shapeId = (Long) shpIdAttr;
			else
				shapeId = Long.valueOf(shpIdAttr.toString());
		} catch (NumberFormatException e) {
			return null;
		}

		shape = page.findShapeById(shapeId.longValue());

		return shape;
	}

	/**
	 * Checks the element itself first and then each parent in turn; reaching a null parent gives
	 * null.
	 */
	private static ShowAnimationNode findAnimationNode(DocElement element) {

		ShowAnimationNode elem = null;

		DocElement currentElement = element;
		
		while (true) {
			if (currentElement instanceof ShowAnimationNode) {
				elem = (ShowAnimationNode) currentElement;
				break;
			} 
			if(currentElement == null) {
				elem = null;
				break;
			}

			currentElement = currentElement.getParentNode();
		}

		return elem;
	}

	/**
	 * Pre-order depth-first search that checks the element, then each child subtree in order, and
	 * returns the first match. A null element returns null, which covers findAnimationNode finding
	 * no animation node.
	 */
	private static CTTLShapeTargetElement findShapeTarget(DocElement element) {

		CTTLShapeTargetElement shapeTargetEl = null;

		if (element instanceof CTTLShapeTargetElement) {
			return (CTTLShapeTargetElement) element;

		}

		if(element == null) {
			return null;
		}
		
		List childNodes = element.getChildNodes();
		
		for (Iterator iterator = childNodes.iterator(); iterator.hasNext();) {
			
			DocElement child = (DocElement) iterator.next();
			shapeTargetEl = findShapeTarget(child);
			
			if (shapeTargetEl != null) {
				return shapeTargetEl;
			}

		}		

		return null;
	}
}
