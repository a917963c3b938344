/*
 * Stand-in for Symantec's itools MultiList, the multi-column list that NetDiscovery shows its devices
 * in. The library is served by no registry; this holds only the members NetDiscovery calls.
 */
package symantec.itools.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class MultiList extends Canvas implements ItemSelectable
{
    private static final int ROW_HEIGHT = 16;

    private String[] headings = new String[0];
    private int[] columnSizes = new int[0];
    private final Vector<String[]> rows = new Vector<String[]>();
    private int selectedRow = -1;
    private ItemListener itemListener;

    public MultiList()
    {
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setColumnSizes(String[] sizes) throws PropertyVetoException
    {
        columnSizes = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++)
            columnSizes[i] = Integer.parseInt(sizes[i].trim());
        repaint();
    }

    public void setHeadings(String[] headings) throws PropertyVetoException
    {
        this.headings = (String[]) headings.clone();
        repaint();
    }

    public synchronized void addTextCell(int row, int col, String text)
    {
        while (rows.size() <= row)
            rows.addElement(new String[Math.max(headings.length, col + 1)]);
        String[] cells = rows.elementAt(row);
        if (cells.length <= col)
        {
            String[] wider = new String[col + 1];
            System.arraycopy(cells, 0, wider, 0, cells.length);
            rows.setElementAt(cells = wider, row);
        }
        cells[col] = text;
    }

    public synchronized String getCellText(int row, int col)
    {
        if (row < 0 || row >= rows.size())
            return "";
        String[] cells = rows.elementAt(row);
        return col < cells.length && cells[col] != null ? cells[col] : "";
    }

    public synchronized int getNumberOfRows()
    {
        return rows.size();
    }

    public int getSelectedRow()
    {
        return selectedRow;
    }

    public void deselectAll()
    {
        selectedRow = -1;
        repaint();
    }

    public synchronized void clear()
    {
        rows.removeAllElements();
        selectedRow = -1;
        repaint();
    }

    public Object[] getSelectedObjects()
    {
        return selectedRow == -1 ? null : new Object[] {Integer.valueOf(selectedRow)};
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    public synchronized void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, d.width, ROW_HEIGHT);
        for (int row = 0; row < rows.size(); row++)
        {
            g.setColor(row == selectedRow ? Color.blue : getBackground());
            g.fillRect(0, ROW_HEIGHT * (row + 1), d.width, ROW_HEIGHT);
        }
        int x = 0;
        for (int col = 0; col < Math.max(headings.length, columnSizes.length); col++)
        {
            int width = col < columnSizes.length ? columnSizes[col] : d.width - x;
            Graphics cell = g.create(x, 0, width - 2, d.height);
            cell.setColor(Color.black);
            if (col < headings.length)
                cell.drawString(headings[col], 2, ROW_HEIGHT - 4);
            for (int row = 0; row < rows.size(); row++)
            {
                cell.setColor(row == selectedRow ? Color.white : getForeground());
                cell.drawString(getCellText(row, col), 2, ROW_HEIGHT * (row + 2) - 4);
            }
            cell.dispose();
            x += width;
            g.setColor(Color.gray);
            g.drawLine(x - 1, 0, x - 1, d.height);
        }
        g.setColor(Color.gray);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && isEnabled())
        {
            int row = e.getY() / ROW_HEIGHT - 1;
            if (row >= 0 && row < getNumberOfRows())
            {
                selectedRow = row;
                repaint();
                ItemListener l = itemListener;
                if (l != null)
                    l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                        Integer.valueOf(row), ItemEvent.SELECTED));
            }
        }
        super.processMouseEvent(e);
    }
}
