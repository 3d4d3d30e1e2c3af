package com.tf.drawing;

import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.VmlParseUtil;

import java.util.HashMap;

/**
 * The preset shape of each type: a shape that holds the defaults of the type (geometry, adjust
 * values, formulas, text rectangle, fill and arrow flags), from {@link PresetShapeVml}.
 * Shapes fall back on the template of their type for what they do not set.
 */
public final class ShapeTemplates {

	private static final HashMap TEMPLATES = new HashMap();

	private ShapeTemplates() {
	}

	/** The template of the type; never null, a type without defaults gets an empty one. */
	public static synchronized AutoShape getTemplate(int shapeType) {
		Integer key = Integer.valueOf(shapeType);
		AutoShape template = (AutoShape) TEMPLATES.get(key);
		if (template == null) {
			template = new AutoShape(shapeType);
			TEMPLATES.put(key, template);
			String definition = PresetShapeVml.getDefinition(shapeType);
			ShapePath path = pathNamed(PresetShapeVml.getPart(definition, "path"));
			if (path != null) template.setOwnObjectProperty(IShape.PATH, path);
			String fill = PresetShapeVml.getPart(definition, "fill");
			if (fill != null) template.setOwnBooleanProperty(IShape.FILL_OK, !"0".equals(fill));
			String arrow = PresetShapeVml.getPart(definition, "arrow");
			if (arrow != null) template.setOwnBooleanProperty(IShape.ARROW_OK, !"0".equals(arrow));
			int[] adjust = VmlParseUtil.parseAdjustValues(definition);
			for (int i = 0; adjust != null && i < adjust.length; i++) {
				template.setOwnAdjustValue(i, adjust[i]);
			}
			String formulas = PresetShapeVml.getPart(definition, "f");
			if (formulas != null && !template.isDefined_ObjectProperty(IShape.FORMULAS)) {
				String[] eqs = formulas.split("\\|");
				Formula[] fs = new Formula[eqs.length];
				for (int i = 0; i < eqs.length; i++) {
					fs[i] = Formula.parseEquation(eqs[i]);
				}
				template.setOwnObjectProperty(IShape.FORMULAS, fs);
			}
			String textbox = PresetShapeVml.getPart(definition, "textbox");
			if (textbox != null && !template.isDefined_ObjectProperty(IShape.TEXT_BOX_RECT)) {
				template.setOwnObjectProperty(IShape.TEXT_BOX_RECT, new TextBoxRect(textbox));
			}
		}
		return template;
	}

	private static ShapePath pathNamed(String name) {
		if ("rectangle".equals(name)) return ShapePath.RECTANGLE;
		if ("roundRectangle".equals(name)) return ShapePath.ROUND_RECTANGLE;
		if ("ellipse".equals(name)) return ShapePath.ELLIPSE;
		if ("line".equals(name)) return ShapePath.LINE;
		if ("arc".equals(name)) return ShapePath.ARC;
		return null;
	}

	/** Whether the preset of the type has a default for the adjust value. */
	public static boolean hasAdjustValue(int shapeType, int index) {
		return getTemplate(shapeType).isDefined_AdjustValue(index);
	}
}
