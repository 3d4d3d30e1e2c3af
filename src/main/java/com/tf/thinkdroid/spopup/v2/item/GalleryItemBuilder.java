package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/** 
 * Builds a configured GalleryItem.
 * <p>
 */
public final class GalleryItemBuilder
{
	private Context context = null;
	private GalleryItemOptions options = null;
	
	/**
	 * It initialize instance members.
	 * @param context Context
	 */
	public GalleryItemBuilder(Context context)
	{
		this.context = context;
		options = new GalleryItemOptions();
	}

    /**
     * Create the GalleryItem using the configured values.
     */
    public final GalleryItem build()
    {
        return new GalleryItem(context, options);
    }
    
	/** 
	 * Set the gallery item mode.
	 * @param mode the gallery mode
	 * @return GalleryItemBuilder
	 */
	public GalleryItemBuilder setMode(int mode)
	{
		// optionCount counts setMode, setTitle, setFooter and setHint calls, repeats included;
		// setIcon, setSubtitle and setCount do not change it.
		options.optionCount++;
		options.mode = mode;
		return this;
	}

	/**
	 * Set the file picker title to the gallery title string.
	 * @param title not used
	 * @return GalleryItemBuilder
	 */
	public GalleryItemBuilder setTitle(int title)
	{
		options.optionCount++;
		// The argument is ignored; the title is always the gallery title string.
		options.title = R.string.spopup_gallery_item_title;
		return this;
	}

	/**
	 * Set the res ID for the icon of file picker.
	 * @param icon The res ID for the icon.
	 * @return GalleryItemBuilder
	 */
	public GalleryItemBuilder setIcon(int icon)
	{
		options.icon = icon;
		return this;
	}

	/**
	 * Set the file picker subtitle to the gallery subtitle string.
	 * @param subtitle not used
	 * @return GalleryItemBuilder
	 */
	public GalleryItemBuilder setSubtitle(int subtitle)
	{
		// The argument is ignored and optionCount is not raised.
		options.subtitle = R.string.spopup_gallery_item_subtitle;
		return this;
	}

    /**
     * Set the res ID for the message to be displayed at the footer of the dialog
     * @param footer The res ID for the footer message string.
     * @return GalleryItemBuilder
     */
    public GalleryItemBuilder setFooter(int footer)
    {
        options.optionCount++;
        options.footer = footer;
        return this;
    }
    
    /**
     * Set the hint to the gallery hint string.
     * @param hint not used
     * @return GalleryItemBuilder
     */
    public GalleryItemBuilder setHint(int hint)
    {
        options.optionCount++;
        // The argument is ignored; the hint is always the gallery hint string.
        options.hint = R.string.spopup_gallery_item_hint;
        return this;
    }
	
	/**
	 * Does not raise optionCount.
	 */
	public GalleryItemBuilder setCount(int count)
	{
		options.count = count;
		return this;
	}
}
