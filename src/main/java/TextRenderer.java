/*
 * Static helpers that draw a scrolled window of pre-wrapped text and a one-line menu item.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextRenderer {
   static int dashCount = 0;

   // lineEnds holds the end offset of each wrapped line in text
   public static byte drawWrappedText(Graphics graphics, Vector lineEnds, String text, byte lineHeight, int x, int y, int firstLine, int visibleLines) {
      byte state = 0;
      int start = firstLine;
      int end = firstLine + visibleLines;
      if (lineEnds.capacity() <= visibleLines) {
         state = 1;
         end = lineEnds.capacity();
         start = 0;
         firstLine = 0;
      } else if (end >= lineEnds.capacity()) {
         state = 8;
         end = lineEnds.capacity();
      } else if (firstLine <= 0) {
         state = 2;
         start = 0;
         firstLine = 0;
         end = visibleLines;
      }

      graphics.setFont(Font.getFont(0, 0, 8));

      for(int line = start; line < end; ++line) {
         if (line == 0) {
            graphics.drawString(text.substring(0, ((Integer)lineEnds.elementAt(line)).intValue()), x, y + (line - firstLine) * lineHeight, 20);
         } else {
            graphics.drawString(text.substring(((Integer)lineEnds.elementAt(line - 1)).intValue(), ((Integer)lineEnds.elementAt(line)).intValue()), x, y + (line - firstLine) * lineHeight, 20);
         }
      }

      return state;
   }

   public static void drawTextItem(Graphics graphics, String[] items, int x, int y, byte index) {
      // dashCount is shared static state that only counts up in this class, so the first four
      // calls draw a dash line instead of the item. index is 1-based into items.
      if (dashCount <= 3) {
         ++dashCount;
         graphics.setColor(255, 255, 0);
         graphics.drawString("----------", x, y - 3, 17);
      } else {
         graphics.setFont(Font.getFont(0, 1, 8));
         graphics.setColor(255, 255, 0);
         graphics.drawString(items[index - 1], x, y, 17);
      }
   }
}
