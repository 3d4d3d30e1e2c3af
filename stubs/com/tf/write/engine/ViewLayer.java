/*
 * Shadows of the engine's view classes share one ShadowDocumentView: each page and line shadow
 * made through child points back to it. Many of their offset, size and child accessors first call
 * its layout, which rebuilds the pages and lines only when the document's text no longer equals
 * the last text laid out. Clearing that text in invalidate, as loadChildren does, forces the next
 * rebuild. The formatting processor is a dynamic proxy that keeps the added listeners, and on
 * loadSomePages or endDocumentLoad it lays out and then, for each listener, calls pageFormatted
 * with the page count and pageAllFormatted on the delegator held by that listener's
 * IFormattingListenerAdapter shadow. Painting and the offset-to-place mappings read the same
 * laid-out pages and the view context's zoom, while the selection keeps a single range because
 * addRange drops any earlier ones.
 */
package com.tf.write.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.awt.Rectangle;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native word-processing engine's view layer behind com.tf.write.view (GUIDE
 * "Native methods"; Robolectric shadows): the document view lays the main story's paragraphs out as
 * plain text lines of one size on letter pages (in twips, scaled by the view context's zoom),
 * draws them, maps offsets to places and back, and reports its pages to the formatting listeners.
 * It lays out again whenever the story's text has changed. Styles, tables, drawings, headers and
 * footers are not laid out.
 */
public final class ViewLayer {
	static final int PAGE_WIDTH = 12240, PAGE_HEIGHT = 15840, MARGIN = 1440;
	static final int LINE_HEIGHT = 280, CHAR_WIDTH = 110, FONT_SIZE = 220;
	static final int PADDING = 150, PAGE_PADDING = 450;

	private ViewLayer() {
	}

	static float twip2pixel(float twips) {
		return twips / 15f;
	}

	/** Display settings of the views. */
	@Implements(className = "com.tf.write.view.ViewContext")
	public static class ShadowViewContext {
		float zoom = 1f;
		boolean smartZoom, allMarks, placeholders, flow, bookmarks, print, excludeFloating, noHeavy;
		int renderingMode, displayMode, highlight;

		@Implementation
		protected static Object create$() {
			return Engine.create("com.tf.write.view.ViewContext");
		}

		@Implementation protected float getZoomFactor() { return zoom; }
		@Implementation protected void setZoomFactor(float f) { zoom = f; }
		@Implementation protected boolean isSmartZoom() { return smartZoom; }
		@Implementation protected void setSmartZoom(boolean b) { smartZoom = b; }
		@Implementation protected int getRenderingMode() { return renderingMode; }
		@Implementation protected void setRenderingMode(int i) { renderingMode = i; }
		@Implementation protected int getDisplayMode() { return displayMode; }
		@Implementation protected void setDisplayMode(int i) { displayMode = i; }
		@Implementation protected int getHighlightColor() { return highlight; }
		@Implementation protected void setHighlightColor(int i) { highlight = i; }
		@Implementation protected boolean isAllMarksVisible() { return allMarks; }
		@Implementation protected void setAllMarksVisible(boolean b) { allMarks = b; }
		@Implementation protected boolean isPicturePlaceholdersVisible() { return placeholders; }
		@Implementation protected void setPicturePlaceholdersVisible(boolean b) { placeholders = b; }
		@Implementation protected void setFlowView(boolean b) { flow = b; }
		@Implementation protected void setShowBookmarks(boolean b) { bookmarks = b; }
		@Implementation protected boolean isShowBookmarks() { return bookmarks; }
		@Implementation protected void setPrintMode(boolean b) { print = b; }
		@Implementation protected boolean isPrintMode() { return print; }
		@Implementation protected void setExcludeFloatingObjectToRange(boolean b) { excludeFloating = b; }
		@Implementation protected boolean isExcludeFloatingObjectToRange() { return excludeFloating; }
		@Implementation protected void setWillNotDrawHeavyElements(boolean b) { noHeavy = b; }
		@Implementation protected boolean isWillNotDrawHeavyElements() { return noHeavy; }
	}

	/** A view: its place (twips, from the document's top left), size and model range. */
	@Implements(className = "com.tf.write.view.AbstractView")
	public static class ShadowAbstractView {
		ShadowDocumentView document;
		Object parent;
		float x, y, width, height;
		int start, end, index;
		final List<Object> children = new ArrayList<>();

		float zoom() {
			document.layout();
			return document.contextShadow.zoom;
		}

		@Implementation protected Object getParent() { return parent; }
		@Implementation protected float getZoomedWidth() { return getWidth() * zoom(); }
		@Implementation protected float getZoomedHeight() { return getHeight() * zoom(); }
		@Implementation protected float getZoomedX() { return x * zoom(); }
		@Implementation protected float getZoomedY() { return y * zoom(); }
		@Implementation protected float getWrappingWidth() { return width; }
		@Implementation protected float getWidth() { document.layout(); return width; }
		@Implementation protected float getHeight() { document.layout(); return height; }
		@Implementation protected int getStartOffset() { document.layout(); return start; }
		@Implementation protected int getEndOffset() { document.layout(); return end; }
		@Implementation protected int getViewIndex() { return index; }

		@Implementation
		protected Object getViewAt(int i) {
			return getView(i);
		}

		@Implementation
		protected void paint(@ClassName("com.tf.thinkdroid.renderer.AndroidRenderer") Object renderer,
				Rectangle clip, float x, float y) {
			document.paint(renderer, clip, x, y);
		}

		@Implementation
		protected int getViewCount() {
			document.layout();
			return children.size();
		}

		@Implementation
		protected Object getView(int i) {
			document.layout();
			return i >= 0 && i < children.size() ? children.get(i) : null;
		}

		Object child(String className, float x, float y, float width, float height, int start, int end) {
			Object view = Engine.create(className);
			ShadowAbstractView shadow = Engine.shadow(view);
			shadow.document = document;
			shadow.parent = realView();
			shadow.x = x;
			shadow.y = y;
			shadow.width = width;
			shadow.height = height;
			shadow.start = start;
			shadow.end = end;
			shadow.index = children.size();
			children.add(view);
			return view;
		}

		Object realView() {
			return this == document ? document.real : null;
		}
	}

	@Implements(className = "com.tf.write.view.AbstractCompositeView")
	public static class ShadowAbstractCompositeView extends ShadowAbstractView {
		@Implementation
		@Override
		protected int getViewCount() {
			return super.getViewCount();
		}

		@Implementation
		@Override
		protected Object getView(int i) {
			return super.getView(i);
		}

		@Implementation
		@Override
		protected Object getViewAt(int i) {
			return super.getView(i);
		}
	}

	/** A page; its lines are its children. */
	@Implements(className = "com.tf.write.view.PageView")
	public static class ShadowPageView extends ShadowAbstractCompositeView {
		Object real;

		@Implementation @Override protected float getZoomedX() { return super.getZoomedX(); }
		@Implementation @Override protected float getZoomedY() { return super.getZoomedY(); }
		@Implementation @Override protected float getWidth() { return width; }
		@Implementation @Override protected float getHeight() { return height; }

		@Implementation
		protected int getPageNum() {
			return index + 1;
		}

		@Implementation
		@Override
		protected void paint(@ClassName("com.tf.thinkdroid.renderer.AndroidRenderer") Object renderer,
				Rectangle clip, float x, float y) {
			document.paintPage(this, canvasOf(renderer));
		}
	}

	/** One line of a paragraph. */
	@Implements(className = "com.tf.write.view.LineView")
	public static class ShadowLineView extends ShadowAbstractCompositeView {
		@Implementation @Override protected float getWrappingWidth() { return width; }
		@Implementation protected float getAscent() { return FONT_SIZE; }
		@Implementation protected float getTextY() { return FONT_SIZE; }
		@Implementation protected float getContentWidth() { return (end - start) * CHAR_WIDTH; }

		/** The line's place in the document (its x and y are within its page). */
		@Implementation @Override protected float getZoomedX() { return (x + parentShadow().x) * zoom(); }
		@Implementation @Override protected float getZoomedY() { return (y + parentShadow().y) * zoom(); }

		ShadowAbstractView parentShadow() {
			return Engine.shadow(parent);
		}
	}

	/** The document's view: its pages are its children. */
	@Implements(className = "com.tf.write.view.DocumentView")
	public static class ShadowDocumentView extends ShadowAbstractCompositeView {
		Object real, doc, context, root;
		ShadowViewContext contextShadow;
		ShadowDocument docShadow;
		String laidOut;
		int curPage;
		final List<Object> listeners = new ArrayList<>();
		Object processor;

		@Implementation
		protected static Object create$(@ClassName("com.tf.write.model.AndroidDocument") Object doc,
				@ClassName("com.tf.write.view.jproxy.RootView") Object root,
				@ClassName("com.tf.write.view.ViewContext") Object context) {
			Object view = Engine.create("com.tf.write.view.DocumentView");
			ShadowDocumentView shadow = Engine.shadow(view);
			shadow.real = view;
			shadow.document = shadow;
			shadow.doc = doc;
			shadow.docShadow = ShadowDocument.of(doc);
			shadow.context = context;
			shadow.root = root;
			shadow.contextShadow = Engine.shadow(context);
			shadow.processor = Proxy.newProxyInstance(ViewLayer.class.getClassLoader(),
					new Class<?>[] {Engine.type("com.tf.write.view.formatting.IFormattingProcessor")},
					(p, method, args) -> {
						if (method.getName().equals("addIFormattingListener")) {
							shadow.listeners.add(args[0]);
						} else if (method.getName().equals("removeIFormattingListener")) {
							shadow.listeners.remove(args[0]);
						} else if (method.getName().equals("loadSomePages")) {
							shadow.format();
						} else if (method.getName().equals("endDocumentLoad")) {
							// the fast load ends: the root view is told, as after a load by the normal path
							shadow.format();
							ReflectionHelpers.callInstanceMethod(shadow.root, "onPostLoad");
						} else if (method.getDeclaringClass() == Object.class) {
							return method.invoke(shadow, args);
						}
						return null;
					});
			return view;
		}

		@Override
		float zoom() {
			layout();
			return contextShadow.zoom;
		}

		@Implementation @Override protected float getZoomedWidth() { return getWidth() * zoom(); }
		@Implementation protected float getX() { return PADDING; }
		@Implementation protected float getY() { return PADDING; }
		@Implementation @Override protected float getWidth() { return PAGE_WIDTH + 2 * PADDING; }

		@Implementation
		@Override
		protected float getHeight() {
			layout();
			return PADDING + children.size() * (PAGE_HEIGHT + PAGE_PADDING);
		}

		@Implementation protected Object getIFormattingProcessor() { return processor; }
		@Implementation protected Object getViewContext() { return context; }
		@Implementation protected int getCurPageIndex() { return curPage; }
		@Implementation protected void setCurPageIndex(int i) { curPage = i; }

		@Implementation
		protected void invalidate() {
			laidOut = null;
		}

		@Implementation
		protected void close() {
			children.clear();
			listeners.clear();
		}

		@Implementation
		protected void loadChildren(float height) {
			invalidate();
			format();
		}

		@Implementation
		protected void fastLoadChildren(float height) {
			loadChildren(height);
		}

		/** Lays out and tells the listeners of the pages. */
		void format() {
			layout();
			for (Object listener : new ArrayList<>(listeners)) {
				Object delegator = ((ShadowIFormattingListenerAdapter) Engine.shadow(listener)).delegator;
				ReflectionHelpers.callInstanceMethod(delegator, "pageFormatted",
						ClassParameter.from(int.class, children.size()));
				ReflectionHelpers.callInstanceMethod(delegator, "pageAllFormatted");
			}
		}

		/** Breaks the paragraphs into lines of the page's width and the lines into pages. */
		synchronized void layout() {
			String text = docShadow.text.toString();
			if (text.equals(laidOut)) {
				return;
			}
			laidOut = text;
			children.clear();
			int perLine = (PAGE_WIDTH - 2 * MARGIN) / CHAR_WIDTH;
			int perPage = (PAGE_HEIGHT - 2 * MARGIN) / LINE_HEIGHT;
			ShadowAbstractView page = null;
			int line = perPage;
			int start = 0;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) != '\n') {
					continue;
				}
				int lineStart = start;
				do {
					int lineEnd = Math.min(i + 1, lineStart + perLine);
					if (lineEnd <= i) {
						int space = text.lastIndexOf(' ', lineEnd - 1);
						if (space > lineStart) {
							lineEnd = space + 1;
						}
					}
					if (line == perPage) {
						int top = PADDING + children.size() * (PAGE_HEIGHT + PAGE_PADDING);
						page = Engine.shadow(child("com.tf.write.view.PageView", PADDING, top, PAGE_WIDTH,
								PAGE_HEIGHT, lineStart, lineStart));
						line = 0;
					}
					page.child("com.tf.write.view.LineView", MARGIN, MARGIN + line * LINE_HEIGHT,
							PAGE_WIDTH - 2 * MARGIN, LINE_HEIGHT, lineStart, lineEnd);
					page.end = lineEnd;
					line++;
					lineStart = lineEnd;
				} while (lineStart <= i);
				start = i + 1;
			}
			for (Object p : children) {
				ShadowAbstractView shadow = Engine.shadow(p);
				for (Object l : shadow.children) {
					((ShadowAbstractView) Engine.shadow(l)).parent = p;
				}
			}
		}

		@Override
		Object realView() {
			return real;
		}

		@Implementation
		@Override
		protected void paint(@ClassName("com.tf.thinkdroid.renderer.AndroidRenderer") Object renderer,
				Rectangle clip, float x, float y) {
			layout();
			Canvas canvas = canvasOf(renderer);
			float zoom = contextShadow.zoom;
			for (Object p : children) {
				ShadowAbstractView page = Engine.shadow(p);
				if (clip == null || clip.intersects(page.x * zoom, page.y * zoom, page.width * zoom,
						page.height * zoom)) {
					paintPage(page, canvas);
				}
			}
		}

		void paintPage(ShadowAbstractView page, Canvas canvas) {
			float zoom = contextShadow.zoom;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			canvas.drawRect(twip2pixel(page.x * zoom), twip2pixel(page.y * zoom),
					twip2pixel((page.x + page.width) * zoom), twip2pixel((page.y + page.height) * zoom), paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize(twip2pixel(FONT_SIZE * zoom));
			for (Object l : page.children) {
				ShadowAbstractView line = Engine.shadow(l);
				String s = laidOut.substring(line.start, line.end).replace("\n", "");
				canvas.drawText(s, twip2pixel((page.x + line.x) * zoom),
						twip2pixel((page.y + line.y + FONT_SIZE) * zoom), paint);
			}
		}

		/** The line holding the offset; at a line's end the forward bias picks the next line. */
		Object lineAt(int offset, boolean forward) {
			layout();
			Object last = null;
			for (Object p : children) {
				for (Object l : ((ShadowAbstractView) Engine.shadow(p)).children) {
					ShadowAbstractView line = Engine.shadow(l);
					if (offset >= line.start && (offset < line.end || offset == line.end && !forward)) {
						return l;
					}
					last = l;
				}
			}
			return last;
		}

		static boolean forward(Object bias) {
			return bias == null || bias == ReflectionHelpers.callStaticMethod(
					Engine.type("com.tf.write.model.Position$Bias"), "getForward");
		}

		@Implementation
		protected Object getLineView(int story, int offset, boolean forward) {
			return lineAt(offset, forward);
		}

		@Implementation
		protected Object getLineView(int story, int offset,
				@ClassName("com.tf.write.model.Position$Bias") Object bias) {
			return lineAt(offset, forward(bias));
		}

		@Implementation
		protected Object getLine(int story, int offset, @ClassName("com.tf.write.model.Position$Bias") Object bias) {
			Object l = lineAt(offset, forward(bias));
			if (l == null) {
				return null;
			}
			ShadowAbstractView line = Engine.shadow(l);
			return range(story, line.start, line.end);
		}

		static Object range(int story, int mark, int dot) {
			return ReflectionHelpers.callStaticMethod(Engine.type("com.tf.write.model.Range"), "create$",
					ClassParameter.from(int.class, story), ClassParameter.from(int.class, mark),
					ClassParameter.from(boolean.class, true), ClassParameter.from(int.class, dot),
					ClassParameter.from(boolean.class, true));
		}

		@Implementation
		protected Rectangle modelToView(float x, float y, int story, int offset, boolean forward) {
			Object l = lineAt(offset, forward);
			if (l == null) {
				return null;
			}
			ShadowAbstractView line = Engine.shadow(l);
			ShadowAbstractView page = Engine.shadow(line.parent);
			float zoom = contextShadow.zoom;
			int column = Math.min(offset, line.end) - line.start;
			return new Rectangle(Math.round(x + (page.x + line.x + column * CHAR_WIDTH) * zoom),
					Math.round(y + (page.y + line.y) * zoom), 1, Math.round(LINE_HEIGHT * zoom));
		}

		@Implementation
		protected Rectangle modelToView(float x, float y, int story, int offset,
				@ClassName("com.tf.write.model.Position$Bias") Object bias) {
			return modelToView(x, y, story, offset, forward(bias));
		}

		@Implementation
		protected Rectangle modelToView(float x, float y, int story, int offset,
				@ClassName("com.tf.write.model.Position$Bias") Object bias, boolean forSelection) {
			return modelToView(x, y, story, offset, forward(bias));
		}

		/** The place nearest the point (zoomed twips from the origin x, y). */
		@Implementation
		protected Object viewToModel(float x, float y, float xt, float yt) {
			layout();
			float zoom = contextShadow.zoom;
			float px = (xt - x) / zoom, py = (yt - y) / zoom;
			ShadowAbstractView best = null;
			float bestTop = 0;
			for (Object p : children) {
				ShadowAbstractView page = Engine.shadow(p);
				for (Object l : page.children) {
					ShadowAbstractView line = Engine.shadow(l);
					if (best == null || page.y + line.y <= py) {
						best = line;
						bestTop = page.x + line.x;
					}
				}
			}
			if (best == null) {
				return range(docShadow.getMainStory(), 0, 0);
			}
			int column = Math.max(0, Math.round((px - bestTop) / CHAR_WIDTH));
			int last = laidOut.charAt(best.end - 1) == '\n' || best.end == laidOut.length() ? best.end - 1 : best.end;
			int offset = Math.min(best.start + column, Math.max(best.start, last));
			return range(docShadow.getMainStory(), offset, offset);
		}
	}

	static Canvas canvasOf(Object renderer) {
		return ReflectionHelpers.getField(renderer, "canvas");
	}

	/** Hands the formatting events on to its delegator. */
	@Implements(className = "com.tf.write.view.formatting.IFormattingListenerAdapter")
	public static class ShadowIFormattingListenerAdapter {
		Object delegator;

		@Implementation
		protected static Object create$(
				@ClassName("com.tf.write.view.formatting.jproxy.IFormattingListenerDelegator") Object delegator) {
			Object adapter = Engine.create("com.tf.write.view.formatting.IFormattingListenerAdapter");
			((ShadowIFormattingListenerAdapter) Engine.shadow(adapter)).delegator = delegator;
			return adapter;
		}
	}

	/** The caret: paintable while started, blinking or not. */
	@Implements(className = "com.tf.write.view.Caret")
	public static class ShadowCaret {
		boolean started, blinkable = true;

		@Implementation
		protected static Object create$(int blinkTime, @ClassName("com.tf.write.view.jproxy.RootView") Object root) {
			return Engine.create("com.tf.write.view.Caret");
		}

		@Implementation protected void start() { started = true; }
		@Implementation protected void stop() { started = false; }
		@Implementation protected boolean isPaintable() { return started; }
		@Implementation protected void setBlinkable(boolean b) { blinkable = b; }
	}

	/** The document's selection: its ranges, the last one current; a caret at the start at first. */
	@Implements(className = "com.tf.write.model.Selection")
	public static class ShadowSelection {
		final List<Object> ranges = new ArrayList<>();
		/** the document whose selection it is */
		Object document;
		final List<Object> listeners = new ArrayList<>();

		@Implementation
		protected Object current() {
			if (ranges.isEmpty()) {
				ranges.add(ShadowDocumentView.range(ShadowDocument.MAIN_STORY, 0, 0));
			}
			return ranges.get(ranges.size() - 1);
		}

		@Implementation
		protected void addRange(@ClassName("com.tf.write.model.Range") Object range, boolean refreshWindow) {
			ranges.clear();
			ranges.add(range);
		}

		@Implementation
		protected void addRange(@ClassName("com.tf.write.model.Range") Object range, boolean refreshWindow,
				boolean checkActive) {
			addRange(range, refreshWindow);
		}

		@Implementation
		protected boolean hasSelection() {
			ShadowRange r = Engine.shadow(current());
			return r.getStartOffset() != r.getEndOffset();
		}

		@Implementation protected int size() { current(); return ranges.size(); }
		@Implementation protected int getCount() { return size(); }
		@Implementation protected Object getLastRange() { return current(); }
		@Implementation protected void clear(boolean async) { ranges.clear(); }

		@Implementation
		protected Object[] getRanges() {
			current();
			Object[] result = (Object[]) java.lang.reflect.Array.newInstance(
					Engine.type("com.tf.write.model.Range"), ranges.size());
			return ranges.toArray(result);
		}

		@Implementation
		protected void addOnSelectionChangeListener(
				@ClassName("com.tf.write.model.OnSelectionChangeListener") Object l) {
			listeners.add(l);
		}
	}
}
