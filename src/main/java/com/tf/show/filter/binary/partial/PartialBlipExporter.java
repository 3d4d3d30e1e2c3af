/*
 * Turns slide content into stored pictures for export and links shapes to them. Duotone pictures
 * are recoloured with their foreground and background colours. Shapes with effects, a line fill,
 * or a gradient or alpha fill are rendered to images, and so are groups with a child of fill type
 * 12 and charts that take data from a sheet. Each result passes through reparseBinary and is added
 * to a DefaultImageDataManager. The returned picture id is then written back into a ColorStyle or
 * into the shape's BlipFormat. A store of any other type is left untouched.
 */
package com.tf.show.filter.binary.partial;

import com.tf.show.filter.binary.ex.ShowTextAction;
import com.tf.common.imageutil.ImageOptions;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.filter.xls.chart.ChartImageUtil;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.filter.ex.ImageConverter;
import com.tf.drawing.filter.ex.ImageFilterHelp;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.common.image.DefaultImageDataManager;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.Slide;
import com.tf.show.filter.binary.export.ColorStyle;
import com.tf.show.filter.binary.export.TextAtomBuilder;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.InputStream;

public final class PartialBlipExporter extends ShowTextAction {
	int shapeCount;

	public PartialBlipExporter(TextAtomBuilder tab, DocumentSession factory) {
		super(tab, factory);
	}

	/**
	 * Reports the package-visible shapeCount field instead of counting shapes from the context.
	 */
	@Override
	public final int getShapeCount(DrawingContext ctx) {
		return shapeCount;
	}

	/**
	 * Delegates to createBlipContainerRaw, so the container follows that method's record layout.
	 */
	@Override
	protected final MContainer createBlipContainer(DrawingContext ctx) {
		return createBlipContainerRaw(ctx);
	}

	/**
	 * Scans the background first and then the slide's shape list as given. Unlike the other embed
	 * methods, this list is not flattened, so shapes nested in groups are not visited. A shape
	 * qualifies only when its BlipFormat defines DUOTONE_COLORS_KEY and getBlipEntry returns a
	 * ColorStyle.
	 */
	void embedSlideBlips(Slide slide, final ImageDataStore reference) {
		//bg shape
		final IShape bgShape = slide.getBackground();
		if(bgShape != null && bgShape.getBlipFormat().isDefined(BlipFormat.DUOTONE_COLORS_KEY)) {
			final ColorStyle cs = getBlipEntry(bgShape);
			if(cs != null) {
				embedBlip(cs, reference);
			}
		}

		//shapes
		final ShapeCollection sc = slide.getShapes();
		for(int i = 0; i < sc.size(); i++) {
			final IShape shape = sc.getShape(i);
			if(shape.isDefined(IShape.BLIP_FORMAT) &&
					shape.getBlipFormat().isDefined(BlipFormat.DUOTONE_COLORS_KEY)) {
				ColorStyle cs = getBlipEntry(shape);
				if(cs != null) {
					embedBlip(cs, reference);
				}
			}
		}


	}

	/**
	 * Reads the source picture by the id held in cs.fillType and recolours it with
	 * cs.foregroundColor and cs.backgroundColor. The result is stored with cs.transparency as the
	 * second addPicture argument, and the new id goes into cs.lineType. If the store is not a
	 * DefaultImageDataManager, the filter returns null, or any step throws, cs.lineType keeps its
	 * earlier value.
	 */
	private void embedBlip(ColorStyle cs, ImageDataStore reference) {
		if(reference instanceof DefaultImageDataManager) {
			DefaultImageDataManager dimm = (DefaultImageDataManager) reference;
			TFPicture picture = dimm.getPicture(cs.fillType /* originalID */);
			ImageOptions ios = new ImageOptions();
			ios.setColors(cs.foregroundColor, cs.backgroundColor);
			try {
				RoBinary binary2 = ImageConverter.filterPicture(picture, ios, null);
				if(binary2 != null) {
					binary2 = reparseBinary(binary2);
					cs.lineType /* newID */ = dimm.addPicture(
							new TFPicture(binary2, picture.type), cs.transparency);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks every shape of the flattened slide tree and then the background. A shape that meets
	 * the forced-rendering test is rendered whole. Otherwise, a group whose own fill type is not
	 * 12 is rendered whole when any direct child has fill type 12. For example, a group of two
	 * plain shapes and one child of fill type 12 becomes one picture, while a group of only plain
	 * shapes is skipped. Each new picture id goes into RESOLVE_PARENT_KEY of the shape's own
	 * BlipFormat.
	 */
	void embedShapeBlips(Slide slide, final ImageDataStore reference) {
		if(reference instanceof DefaultImageDataManager) {
			final DefaultImageDataManager dimm = (DefaultImageDataManager) reference;
			final ShapeCollection shapeCollection = ShapeUtils.flattenShapes(slide.getShapes());

			for(int i = 0; i < shapeCollection.size(); i++) {
				final IShape shape = shapeCollection.getShape(i);
				// Any one of these four conditions sends the shape down the rendered-image path.
				boolean isForceShape = ShapeUtil.hasEffects(shape) || shape.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_FILL) ||
					shape.getFillFormat().hasGradientFill() ||
					shape.getFillFormat().hasAlphaFill();

				if(isForceShape) {
					try {
						RoBinary temp = ImageFilterHelp.toBinary(shape);
						if(temp != null) {
							temp = reparseBinary(temp);
							int id = dimm.addPicture(new TFPicture(temp), 1);
							BlipFormat bf = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
							bf.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, id);
						}
					} catch (Exception e) { e.printStackTrace(); }
				}
				// A group containing a child of fill type 12 is rendered as one picture
				else if (shape instanceof GroupShape && shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) != 12) {
					ShapeCollection subShapes = ((GroupShape) shape).getChildren();
					boolean hasPictureFill = false;
					// Only direct children are checked, and the loop stops at the first match.
					for(int j = 0; j < subShapes.size(); j++) {
						if (subShapes.getShape(j).getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12) {
							hasPictureFill = true;
							break;
						}
					}
					if(hasPictureFill) {
						// Unlike the other branches, this one has no try/catch, so a rendering
						// failure propagates to the caller.
						RoBinary temp = ImageFilterHelp.toBinary(shape);
						if(temp != null) {
							temp = reparseBinary(temp);
							int id = dimm.addPicture(new TFPicture(temp), 1);
							BlipFormat bf = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
							bf.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, id);
						}
					}
				}
			}

			// The background is handled after all shapes and only by the forced-rendering test,
			// never by the group rule.
			final IShape bgShape = slide.getBackground();
			if(bgShape != null) {
				boolean isForceShape = ShapeUtil.hasEffects(bgShape) || bgShape.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_FILL) ||
					bgShape.getFillFormat().hasGradientFill() ||
					bgShape.getFillFormat().hasAlphaFill();

				//bg shape
				if (isForceShape) {
					try {
						RoBinary temp = ImageFilterHelp.toBinary(bgShape);
						if(temp != null) {
							temp = reparseBinary(temp);
							int id = dimm.addPicture(new TFPicture(temp), 1);
							BlipFormat bf = (BlipFormat) bgShape.getOwnObjectProperty(IShape.BLIP_FORMAT);
							bf.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, id);
						}
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		}
	}

	/**
	 * Finds CVHostControlShapes and embeds them as BLIPs.
	 */
	void embedChartBlips(Slide slide, final ImageDataStore store) {
		// Only a DefaultImageDataManager store is updated. Each chart host on the flattened slide
		// with a sheet data source is drawn at its own bounds. A failure for one chart is printed,
		// and the loop moves on to the next shape.
		if(store instanceof DefaultImageDataManager) {
			final DefaultImageDataManager dimm = (DefaultImageDataManager) store;
			final ShapeCollection shapeCollection = ShapeUtils.flattenShapes(slide.getShapes());

			for(int i = 0; i < shapeCollection.size(); i++) {
				final IShape shape = shapeCollection.getShape(i);

				if(shape instanceof CVHostControlShape &&
					((CVHostControlShape) shape).isSheetDataSource()) {

					//render the chart
					try {
						CVHostControlShape host = (CVHostControlShape) shape;
						TFPicture currentPicture = ChartImageUtil.makeChartImage(
								host, shape.getBounds());

						RoBinary temp = currentPicture.binary;
						if (null != temp) {
							temp = reparseBinary(temp);
							int id = dimm.addPicture(new TFPicture(temp, currentPicture.type), 1);

							// A fresh BlipFormat replaces any previous one, so earlier blip
							// properties on the chart shape are not kept.
							BlipFormat blip = new BlipFormat();
							blip.setResolveParentKey(id);
							shape.setBlipFormat(blip);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}
	}

	/**
	 * A byte-array binary is re-read through the session with RoBinary.fromSession. The original
	 * is cleared only after a non-null copy exists, so its data is never dropped without a
	 * replacement. Any other kind of binary is returned as is.
	 */
	private RoBinary reparseBinary(RoBinary temp) {
		if(!(temp instanceof ByteArrayRoBinary)) {
			return temp;
		}

		//re-read the byte array binary through the session
		InputStream is = null;
		RoBinary temp2 = null;
		try {
			is = temp.createInputStream();
			temp2 = RoBinary.fromSession(is, session, null);
			if(temp2 != null) {
				temp.clear();
				temp = temp2;
			}
		} catch (Exception e) {
			// If the copy fails, temp2 may still be null, and then the original binary is returned.
			if(temp2 != null) {
				temp = temp2;
			}
			e.printStackTrace();
		} finally {
			IoUtil.closeQuietly(is);
		}
		return temp;
	}
}
