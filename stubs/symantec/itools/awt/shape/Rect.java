/*
 * Stand-in for Symantec's itools Rect shape, which no registry serves: a lightweight component that
 * draws the outline of its bounds (OptionsFrame's group boxes). It cuts nothing out of the controls
 * it surrounds, so those stay visible above it.
 */
package symantec.itools.awt.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class Rect extends Component
{
    public Rect()
    {
        setMixingCutoutShape(new Rectangle());
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(Color.gray);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
}
