package com.tf.thinkdroid.show.graphics;

import com.tf.thinkdroid.show.text.RootViewFactory;

/**
 * A shape renderer factory made through create$ and not through the constructor.
 */
public class EditableShowShapeRendererFactory extends ShowShapeRendererFactory
{
    protected EditableShowShapeRendererFactory()
    {
    }
    
    /**
     * Factory creation method.
     *
     * @param rootViewFactory The factory for creating rootViews in text rendering.
     */
    public native static EditableShowShapeRendererFactory create$(RootViewFactory rootViewFactory);

}
