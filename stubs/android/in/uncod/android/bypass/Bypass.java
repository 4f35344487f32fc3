/*
 * Stand-in for Bypass (in.uncod.android.bypass.Bypass), a native Markdown renderer that no
 * registry serves. The parsing is handed on to org.commonmark; this class turns its tree into
 * Android spans: links as URLSpan, headers bold and larger, emphasis italic or bold, code
 * monospace, list items with a BulletSpan (ordered ones numbered), block quotes as QuoteSpan.
 * Every block ends with "\n\n" (a list item with "\n").
 */
package in.uncod.android.bypass;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;

public class Bypass {

    /** Text size of headers level 1 to 6, relative to the body text. */
    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};

    private final Parser mParser = Parser.builder().build();

    public CharSequence markdownToSpannable(String markdown) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        mParser.parse(markdown).accept(new SpanVisitor(out));
        return out;
    }

    private static class SpanVisitor extends AbstractVisitor {

        private final SpannableStringBuilder out;

        SpanVisitor(SpannableStringBuilder out) {
            this.out = out;
        }

        /** Writes the node's children, then covers what they wrote with the spans. */
        private void spanChildren(Node node, Object... spans) {
            int start = out.length();
            visitChildren(node);
            for (Object span : spans) {
                out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void endBlock(Node node) {
            out.append(node.getParent() instanceof ListItem ? "\n" : "\n\n");
        }

        @Override
        public void visit(Text text) {
            out.append(text.getLiteral());
        }

        @Override
        public void visit(SoftLineBreak softLineBreak) {
            out.append(' ');
        }

        @Override
        public void visit(HardLineBreak hardLineBreak) {
            out.append('\n');
        }

        @Override
        public void visit(Paragraph paragraph) {
            visitChildren(paragraph);
            endBlock(paragraph);
        }

        @Override
        public void visit(Heading heading) {
            spanChildren(heading, new StyleSpan(Typeface.BOLD),
                    new RelativeSizeSpan(HEADER_SIZES[Math.min(heading.getLevel(), HEADER_SIZES.length) - 1]));
            out.append("\n\n");
        }

        @Override
        public void visit(Emphasis emphasis) {
            spanChildren(emphasis, new StyleSpan(Typeface.ITALIC));
        }

        @Override
        public void visit(StrongEmphasis strongEmphasis) {
            spanChildren(strongEmphasis, new StyleSpan(Typeface.BOLD));
        }

        @Override
        public void visit(Link link) {
            spanChildren(link, new URLSpan(link.getDestination()));
        }

        @Override
        public void visit(Code code) {
            int start = out.length();
            out.append(code.getLiteral());
            out.setSpan(new TypefaceSpan("monospace"), start, out.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void visit(FencedCodeBlock codeBlock) {
            codeBlock(codeBlock.getLiteral());
        }

        @Override
        public void visit(IndentedCodeBlock codeBlock) {
            codeBlock(codeBlock.getLiteral());
        }

        private void codeBlock(String literal) {
            int start = out.length();
            out.append(literal.endsWith("\n") ? literal.substring(0, literal.length() - 1) : literal);
            out.setSpan(new TypefaceSpan("monospace"), start, out.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            out.append("\n\n");
        }

        @Override
        public void visit(BlockQuote blockQuote) {
            spanChildren(blockQuote, new QuoteSpan());
        }

        @Override
        public void visit(BulletList bulletList) {
            visitChildren(bulletList);
            out.append('\n');
        }

        @Override
        public void visit(OrderedList orderedList) {
            int number = orderedList.getStartNumber();
            for (Node item = orderedList.getFirstChild(); item != null; item = item.getNext()) {
                out.append(String.valueOf(number++)).append(". ");
                visitChildren(item);
            }
            out.append('\n');
        }

        @Override
        public void visit(ListItem listItem) {
            spanChildren(listItem, new BulletSpan());
        }
    }
}
