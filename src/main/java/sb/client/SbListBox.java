/*
 * Non-modal dialog that shows a sorted list of strings and reports the user's choice to a
 * listener. setItems sorts a copy of the entries into _items, so the rows displayed and _items
 * share one index order. For keyed entries the list shows token 1, while getSelectedItem returns
 * token 2, or the whole entry. OK, the default button, or a double click calls the listener's
 * handleListBox and hides the dialog, while Cancel only hides it. Typed letters jump to the first
 * entry that starts with them.
 */
package sb.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbTimer;
import sb.util.SbUtilities;

/**
 *  Generic popup list class
 */
public final class SbListBox extends JDialog implements SbListBoxListener, ActionListener, SbTestImpl {
    String sTag;
    JList listItems;
    Frame frameParent;
    JButton btnClose;
    JButton btnSelect;
    SbListBoxListener hlblParent;
    SbStringList hslListItems;
    /**
     * This sorted copy's indices match the JList rows, which getSelectedItem and the key search
     * rely on.
     */
    List _items;
    JToolBar _panelUserComponents;
    Object objData; // user data
    boolean _center = false;

    /**
     * Shared by every instance, so getPreferredSize returns 400 by 300 whatever the contents.
     */
    static private int _preferredWidth = 400;
    static private int _preferredHeight = 300;

    String _sListBoxKey = "lb_" + System.currentTimeMillis();
    static Hashtable htLists = new Hashtable();

    public Dimension getPreferredSize() {
        return new Dimension(_preferredWidth, _preferredHeight);
    }

    /**
     * Satisfies SbListBoxListener with no action.
     */
    public void handleListBox(SbListBox listBox) {
    }

    public SbListBox(String sTitle, Frame frameParent, SbListBoxListener hlbl, Object objData, String sTag,
            SbStringList hsl) {
        // false makes the dialog non-modal, so the caller continues after show and learns of the
        // choice only through the listener.
        super(frameParent, sTitle, false);
        Container con = getContentPane();
        this.hslListItems = hsl;

        this.hlblParent = hlbl;
        this.objData = objData;
        this.sTag = sTag;
        this.frameParent = frameParent;

        listItems = new JList();
        setItems(hsl, true);

        con.setLayout(new BorderLayout());
        con.add("Center", new JScrollPane(listItems));

        JPanel buttonDock = new JPanel();
        buttonDock.setLayout(new GridLayout(1, 2));
        // -= Close
        this.btnClose = new JButton("Cancel");
        btnClose.addActionListener(this);
        // -= Select
        btnSelect = new JButton("OK");
        // Without a listener, OK is disabled, so neither it nor the default button can reach
        // handleListBox on a null listener.
        if (hlbl != null) {
            btnSelect.addActionListener(this);
        } else {
            btnSelect.setEnabled(false);
        }
        getRootPane().setDefaultButton(btnSelect);
        btnSelect.setFont(new Font("Times Roman", Font.PLAIN, 10));
        btnClose.setFont(btnSelect.getFont());
        JPanel pb = new JPanel();
        pb.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pb.add(btnSelect);
        pb.add(btnClose);
        // buttonDock has two equal grid cells: the user toolbar on the left, and OK and Cancel
        // right-aligned on the right.
        con.add("South", buttonDock);

        _panelUserComponents = new JToolBar();
        _panelUserComponents.setFloatable(false);
        buttonDock.add(_panelUserComponents);
        buttonDock.add(pb);
        listItems.setForeground(Color.blue);
        listItems.setBorder(BorderFactory.createLineBorder(Color.blue, 1));
        listItems.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ae) {
                // A double click acts like pressing OK, and like it does nothing without a listener.
                if (ae.getClickCount() > 1 && hlblParent != null) {
                    actionPerformed(new ActionEvent(btnSelect, 0, ""));
                }
            }
        });

        listItems.setCellRenderer(new SbListBoxCellRenderer(this));
        listItems.addKeyListener(new SbListBoxKeyAdapter(this));
        // pack uses getPreferredSize, so the dialog opens at 400 by 300, centred over the parent.
        pack();
        setLocationRelativeTo(frameParent);
    }

    public void addUserComponent(JComponent jc) {
        _panelUserComponents.add(jc);
        // Relays out the dialog so the added component appears at once.
        this.invalidate();
        this.validate();

    }

    /**
     * Letters typed within MAXDELAY of each other build one prefix, and the first entry in _items
     * that starts with it is selected. Example: typing b and then r quickly searches for "br",
     * while a longer gap restarts the search with "r" alone.
     */
    static class SbListBoxKeyAdapter extends KeyAdapter {
        final int MAXDELAY;
        long mlLastTime;
        String msSearchFor;
        int miLastIndex;
        private final SbListBox listBox;

        SbListBoxKeyAdapter(SbListBox sblb) {
            listBox = sblb;
            MAXDELAY = (SbTimer.HT_SECOND * 2);
        }

        public void keyReleased(KeyEvent ke) {
            // Arrow, function and other action keys are left to the JList's own navigation.
            if (ke.isActionKey()) return;
            char c = Character.toUpperCase(ke.getKeyChar());
            long lTime = System.currentTimeMillis();

            // The prefix is lowercase and is compared with lowercased items, so the search ignores
            // case.
            String sString = String.valueOf(c).toLowerCase();

            if ((lTime - mlLastTime) < MAXDELAY) {
                msSearchFor += sString;
            } else {
                msSearchFor = sString;
            }
            mlLastTime = lTime;

            SbMessage.debugln("Searching for: " + msSearchFor);

            int iOldIndex = listBox.listItems.getSelectedIndex();
            int ind = iOldIndex;
            int iPasses = 1;
            boolean bFound = false;

            // With a row past the first selected, two passes run: from the selection to the end,
            // then from 0. Example: with 5 items, the selection at 3 and a prefix matching only
            // item 1, pass one checks 3 and 4, and pass two finds 1.
            if (iOldIndex > 0) {
                iPasses = 2;
            }
            while (iPasses-- > 0) {
                // -- search the sorted items, in the order the list displays them
                String sItem = null;

                while (ind < listBox._items.size()) {
                    sItem = (String) listBox._items.get(ind);

                    // Checking starts at the current row, so typing more letters that still fit
                    // the selected item keeps it selected.
                    if (sItem.toLowerCase().startsWith(msSearchFor)) {
                        listBox.listItems.setSelectedIndex(ind);
                        listBox.listItems.ensureIndexIsVisible(ind);

                        miLastIndex = ind; // set the starting search item
                        bFound = true;
                        break;
                    }
                    ind++;
                }
                if (bFound == true) break;
                ind = 0; // -= restart from the beginning
            }
            if (!bFound) {
                // if we didn't find it anyway restart search
                msSearchFor = "";
            }

        }

    }

    static class SbListBoxCellRenderer extends DefaultListCellRenderer {
        private final SbListBox listBox;

        SbListBoxCellRenderer(SbListBox sblb) {
            listBox = sblb;
        }

    }

    public Object getListBoxData() {
        return this.objData;
    }

    public String getSelectedItem() {
        int iIndex = listItems.getSelectedIndex();
        // The JList index reads _items directly because the rows follow _items' sorted order.
        String sItem = (String) _items.get(iIndex);
        String sValue = SbUtilities.getToken(sItem, 2);
        if (sValue.equals("")) sValue = sItem;
        return sValue;
    }

    public int getSelectedIndex() {
        return listItems.getSelectedIndex();
    }

    public void setItems(SbStringList hslListItems, final boolean bHasKey) {
        try {
            // Nulls sort after strings, and strings compare with String.compareTo, which is
            // case-sensitive, so "Zeta" comes before "alpha".
            Comparator comparator = new Comparator() {
                public int compare(Object o, Object o1) {
                    String obj1 = (String) o;
                    String obj2 = (String) o1;

                    if (obj1 == null && obj2 != null)
                        return 1;
                    if (obj1 != null && obj2 == null)
                        return -1;
                    else return obj1.compareTo(obj2);
                }
            };

            // Copying into a new ArrayList keeps the sort from reordering the caller's list.
            this._items = new ArrayList(hslListItems.getVector());
            Collections.sort(this._items, comparator);

            this.hslListItems = hslListItems;

            // removeAll drops child components, not rows; setListData below replaces the rows.
            listItems.removeAll();

            if (bHasKey) {
                String[] s = new String[_items.size()];
                for (int i = 0; i < _items.size(); i++) {
                    s[i] = SbUtilities.getToken((String) _items.get(i), 1);
                }
                listItems.setListData(s);
            } else {
                listItems.setListData(_items.toArray(new Object[_items.size()]));
            }
        } catch (Exception e) {
            SbMessage.println(e, "Error while setting list items");
        }

    }

    /**
     * Cancel hides the dialog without notifying anyone. A selection calls the listener first, so
     * it can read getSelectedItem while the dialog is still showing. If the listener throws, the
     * error is logged and the dialog stays visible.
     */
    public void actionPerformed(ActionEvent ae) {
        try {
            Object o = ae.getSource();
            if (o == btnClose) {
                setVisible(false);

            } else if ((o == btnSelect) || (o == listItems)) {
                hlblParent.handleListBox(this);
                setVisible(false);
            }

        } catch (Exception e) {
            SbMessage.println(e, "Exception while handling list event");
        }
    }

    /**
     * Preselects the first row when none is selected, which does nothing on an empty list. It then
     * gives the list focus so typed keys reach the search adapter.
     */
    public void show() {
        if (listItems.getSelectedIndex() == -1) {
            listItems.setSelectedIndex(0);
        }
        listItems.requestFocus();
        super.show();
    }
}
