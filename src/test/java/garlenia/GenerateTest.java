/*
 * Runs the whole generation through the window. Each test copies the fixture review into a fresh
 * temporary directory. It then fills the review and language fields, ticks the chosen boxes,
 * clicks GO, closes the message by its expected title and reads the saved file again through
 * Review. The checks find sections by tag name and test the start and end markers, numbers written
 * as words, links to figures and analyses, and exact phrases built from the summary-of-findings
 * rows. The language path defaults to the shipped file, but a test may point it at a changed copy
 * before calling go.
 */
package garlenia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GO on a copy of the fixture review with the shipped English language file: each section as it
 * is saved, the acknowledgement, the backup and the two title errors.
 */
class GenerateTest {

    /**
     * This path is resolved against the working directory, so the tests must run where the
     * languages folder sits.
     */
    private static final String LANGUAGE = Paths.get("languages", "English.xml").toAbsolutePath().toString();
    /**
     * This is the title of the message after a GO that succeeds. The error tests pass their own
     * titles.
     */
    private static final String DONE = "Automatic Text Generation";
    private static final String START = "Start of automatically generated text";
    private static final String END = "End of automatically generated text";
    /**
     * This is the only HREF the acknowledgement may hold, compared exactly.
     */
    private static final String ACK_LINK = "https://docs.example/revman-hal-v-40";

    @TempDir
    Path dir;

    private Path review;

    /**
     * JUnit makes a new instance per test, so a language path changed by one test never carries
     * over to the next.
     */
    private String language = LANGUAGE;

    @BeforeEach
    void copyFixture() throws Exception {
        review = dir.resolve("review.rm5");
        // getResourceAsStream gives null when the fixture is not on the test classpath, and
        // Files.copy then throws instead of copying.
        Files.copy(GenerateTest.class.getResourceAsStream("/garlenia/review.rm5"), review,
          StandardCopyOption.REPLACE_EXISTING);
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** Fills both fields, ticks the boxes, clicks GO and closes the message with this title. */
    private Document go(String title, String... boxes) throws Exception {
        // Each call makes a new window, so nothing ticked or typed in an earlier call of the same
        // test carries over.
        FrameTextGen frame = Gui.openTextGen();
        // All field edits run in one event-thread task that is queued ahead of the GO click. So GO
        // always sees the filled fields.
        Gui.run(() -> {
            ((JTextField) Gui.control(frame, "file_path")).setText(review.toString());
            ((JTextField) Gui.control(frame, "lang_path")).setText(language);
            for (String box : boxes) {
                ((JCheckBox) Gui.control(frame, box)).setSelected(true);
            }
        });
        Gui.click(Gui.control(frame, "btn_start"));
        // The message is modal and comes from the queued click, so Gui.dialog waits for it. The
        // file is read only after the message is answered and the window disposed.
        Gui.answer(Gui.dialog(title), JOptionPane.OK_OPTION);
        Gui.run(frame::dispose);
        // Parsing through Review strips whitespace-only text. That keeps child counts, like the
        // acknowledgement's two nodes, independent of how the file is indented.
        return new Review(review.toFile()).doc;
    }

    private static Element first(Document doc, String tag) {
        // This gives null when the tag is absent, so a missing section fails later with a
        // NullPointerException rather than an assertion message.
        return (Element) doc.getElementsByTagName(tag).item(0);
    }

    private static List<String> texts(Element section, String tag) {
        List<String> texts = new ArrayList<>();
        // This collects every descendant with the tag, in document order, not only direct
        // children.
        NodeList nodes = section.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            texts.add(nodes.item(i).getTextContent());
        }
        return texts;
    }

    /** The text that follows this exact heading in its subsection. */
    private static String subsection(Element section, String heading) {
        NodeList headings = section.getElementsByTagName("HEADING");
        for (int i = 0; i < headings.getLength(); i++) {
            if (headings.item(i).getTextContent().equals(heading)) {
                // The text is the parent's whole text minus the heading's length, so it assumes
                // the heading text comes first. Nested subsections are included, which is why a
                // comparison's text also holds "1.1 Mortality". The first matching heading wins.
                return headings.item(i).getParentNode().getTextContent().substring(heading.length());
            }
        }
        throw new AssertionError("no heading " + heading);
    }

    private static void assertWords(String text, String... words) {
        for (String word : words) {
            // Each word becomes a regex between word boundaries. So "four" does not match inside
            // "fourteen", and a phrase such as "one comparison" needs exactly one space.
            assertTrue(Pattern.compile("\\b" + word + "\\b").matcher(text).find(), word + " in " + text);
        }
    }

    /** Every generated section opens with the start marker and closes with the end marker. */
    private static void assertMarked(Element first, Element last) {
        // This takes the first MARKER anywhere under first and the last MARKER under last. When
        // one section is passed twice, these are simply its own first and last markers.
        List<String> opening = texts(first, "MARKER");
        List<String> closing = texts(last, "MARKER");
        assertTrue(opening.get(0).startsWith(START), opening.get(0));
        assertTrue(closing.get(closing.size() - 1).startsWith(END), closing.toString());
    }

    @Test
    void abstractIsWrittenFromTheReviewAndItsSummaryOfFindings() throws Exception {
        Document doc = go(DONE, "cbAbstract");
        assertMarked(first(doc, "ABS_OBJECTIVES"), first(doc, "ABS_RESULTS"));
        assertTrue(first(doc, "ABS_OBJECTIVES").getTextContent().contains("drug a for chronic pain"));
        assertTrue(first(doc, "ABS_SELECTION_CRITERIA").getTextContent().contains("drug a for chronic pain"));
        // Three whole numbers must appear in this order within the search-strategy text.
        assertTrue(Pattern.compile("\\b14\\b.*\\b3\\b.*\\b2025\\b")
          .matcher(first(doc, "ABS_SEARCH_STRATEGY").getTextContent()).find());
        assertFalse(first(doc, "ABS_DATA_COLLECTION").getTextContent().isBlank());

        // Only the first paragraph carries the summary-of-findings rows. The exact strings, double
        // spaces included, fix how each row's cells are joined.
        String results = texts(first(doc, "ABS_RESULTS"), "P").get(0);
        assertTrue(results.contains("'drug a'") && results.contains("'placebo for chronic pain'"), results);
        assertTrue(results.contains("Mortality  (Follow up: 12 months) (n=120 , 3 RCTs, RR 0.85  CI 0.70 to 1.03, low quality)"),
          results);
        assertTrue(results.contains("Pain score (n=80 , 2 RCTs, MD -1.5  CI -2.5 to -0.5, moderate quality)"), results);
        assertTrue(results.contains("Quality of life was  better with drug A  (one study, n=50 , 1 RCT, low quality)"),
          results);
        // Adverse events is row 1.3 in the discussion, but here it comes last, after Quality of
        // life, with only its name, since it has no participants or estimate.
        assertTrue(results.endsWith(" Adverse events."), results);
    }

    @Test
    void resultsOfTheSearchLinkTheFlowDiagramAndCountStudiesAndReferences() throws Exception {
        // Twenty variants of the excluded-count sentence and one of the included one: an index
        // drawn for the former and reused for the latter would leave the included sentence empty.
        StringBuilder variants = new StringBuilder();
        for (int v = 3; v < 20; v++) {
            variants.append(" V").append(v).append("=\"We excluded X studies (Y references).\"");
        }
        Path variantLanguage = dir.resolve("language.xml");
        // The loop adds seventeen attributes, V3 to V19. replace changes every occurrence of the
        // closing text. If that text were absent, nothing would change and the test would run on
        // the plain language file.
        Files.writeString(variantLanguage, Files.readString(Paths.get(LANGUAGE))
          .replace("were excluded.\"/>", "were excluded.\"" + variants + "/>"));
        language = variantLanguage.toString();
        Element section = first(go(DONE, "cbResult"), "SEARCH_RESULTS");
        assertMarked(section, section);
        Element link = (Element) section.getElementsByTagName("LINK").item(0);
        // Only the first LINK is checked. It must point at the second figure and hold the
        // sentence's closing text.
        assertEquals("FIGURE", link.getAttribute("TYPE"));
        assertEquals("FIG-02", link.getAttribute("REF"));
        assertEquals(" (Figure 2).", link.getTextContent());
        // two excluded studies with three references, four included with five, nine in all
        assertWords(section.getTextContent(), "two", "three", "four", "five", "nine");
    }

    @Test
    void effectsDescribeEachComparisonOutcomeAndSubgroup() throws Exception {
        Element section = first(go(DONE, "cbEffects"), "INTERVENTION_EFFECTS");
        assertMarked(section, section);
        // The second paragraph states the totals, one comparison and four outcomes, matching
        // headings 1.1 to 1.4.
        assertWords(texts(section, "P").get(1), "one comparison", "four");
        String comparison = subsection(section, "1. Comparison 1: Drug A versus placebo");
        assertWords(comparison, "four outcomes");
        assertTrue(comparison.contains("1.1 Mortality"));

        String mortality = subsection(section, "1.1 Mortality");
        // Worked numbers: five studies and 242 participants in all. Adults give three studies and
        // 161 participants, which leaves two studies and 81 participants for children.
        assertWords(mortality, "five studies", "two subgroups", "242 participants");
        assertTrue(mortality.contains("'drug a'") && mortality.contains("'placebo'"), mortality);
        assertTrue(mortality.contains(" (RR 0.86 CI 0.7 to 1.05)"), mortality);
        // The heterogeneity text appears only where it is reported. The children subgroup and the
        // single-study pain outcome have none. df prints as 4.0, a double.
        assertTrue(mortality.contains(" (Chi2=12.35; df=4.0; P=0.01; I2=67%)"), mortality);

        String adults = subsection(section, "1.1.1 Adults");
        assertWords(adults, "three", "161");
        assertTrue(adults.contains(" (RR 0.8 CI 0.65 to 0.98)"), adults);
        assertTrue(adults.contains(" (Chi2=3.08; df=2.0; P=0.21; I2=35%)"), adults);
        assertTrue(adults.endsWith("(Analysis 1.1)."), adults);
        String children = subsection(section, "1.1.2 Children");
        assertFalse(children.contains("Chi2"), children);
        assertTrue(children.endsWith("(Analysis 1.1)."), children);

        String pain = subsection(section, "1.2 Pain score");
        assertWords(pain, "one study", "80 participants");
        assertTrue(pain.contains(" (MD -1.5 CI -2.5 to -0.5)") && !pain.contains("Chi2"), pain);

        assertWords(subsection(section, "1.3 Sleep quality (skewed data)"), "two studies");
        List<String> analyses = new ArrayList<>();
        NodeList links = section.getElementsByTagName("LINK");
        for (int i = 0; i < links.getLength(); i++) {
            analyses.add(((Element) links.item(i)).getAttribute("REF"));
        }
        // There are exactly three analysis links, in document order. The repeated CMP-001.01
        // matches the two subgroup texts that both end with (Analysis 1.1).
        assertEquals(List.of("CMP-001.01", "CMP-001.01", "CMP-001.03"), analyses);
        assertFalse(subsection(section, "1.4 Satisfaction").isBlank());
    }

    @Test
    void discussionSummarisesEverySummaryOfFindingsRow() throws Exception {
        Element section = first(go(DONE, "cbDiscussion"), "SUMMARY_OF_RESULTS");
        assertMarked(section, section);
        assertTrue(section.getTextContent().contains("This text is generated from the SOF table."));
        assertTrue(subsection(section, "1. Drug A versus placebo for chronic pain").contains("1.4 Quality of life"));
        // These expected strings are exact, including the double spaces before CI and the quality.
        assertEquals("n=120 , 3 RCTs, RR 0.85  CI 0.70 to 1.03,  low quality.",
          subsection(section, "1.1 Mortality Follow up: 12 months"));
        assertEquals("n=80 , 2 RCTs, MD -1.5  CI -2.5 to -0.5,  moderate quality.",
          subsection(section, "1.2 Pain score"));
        assertEquals("No information about participants, Not estimable,  very low.",
          subsection(section, "1.3 Adverse events"));
        // Here the comment text is lowercased, "drug a", while the abstract keeps "drug A". The
        // 1.1 heading carries its follow-up text after the outcome name.
        assertEquals("n=50 , 1 RCT, quality of life was  better with drug a  (one study),   low quality.",
          subsection(section, "1.4 Quality of life"));
    }

    @Test
    void methodsFillEverySectionWithNumberedHeadings() throws Exception {
        Document doc = go(DONE, "cbMethods");
        String[] sections = { "CRIT_STUDIES", "CRIT_PARTICIPANTS", "CRIT_INTERVENTIONS", "CRIT_OUTCOMES_PRIMARY",
          "CRIT_OUTCOMES_SECONDARY", "ELECTRONIC_SEARCHES", "OTHER_SEARCHES", "STUDY_SELECTION", "DATA_EXTRACTION",
          "QUALITY_ASSESSMENT", "EFFECT_MEASURES", "UNIT_OF_ANALYSIS", "MISSING_DATA", "HETEROGENEITY_ASSESSMENT",
          "BIAS_ASSESSMENT", "DATA_SYNTHESIS", "SUBGROUP_ANALYSIS", "SENSITIVITY_ANALYSIS" };
        for (String name : sections) {
            List<String> paragraphs = texts(first(doc, name), "P");
            // Each method section needs at least one paragraph, and none may be blank.
            assertFalse(paragraphs.isEmpty() || paragraphs.stream().anyMatch(String::isBlank), name);
        }
        List<String> numbers = new ArrayList<>();
        for (String heading : texts(first(doc, "DATA_EXTRACTION"), "HEADING")) {
            // This keeps each heading's leading digits and dots. A heading with no number gives
            // "", like the seventh, which sits between 2.4. and 2.5. and takes no number.
            numbers.add(heading.replaceAll("^([0-9.]*).*", "$1"));
        }
        assertEquals(List.of("1.", "2.", "2.1.", "2.2.", "2.3.", "2.4.", "", "2.5.", "2.6.", "2.7."), numbers);
    }

    @Test
    void everyGoSavesOneAcknowledgementNote() throws Exception {
        // GO runs twice with no box ticked. The second run must not add a second note.
        go(DONE);
        Element ack = first(go(DONE), "ACKNOWLEDGEMENTS");
        NodeList links = ack.getElementsByTagName("A");
        assertEquals(1, links.getLength());
        assertEquals(ACK_LINK, ((Element) links.item(0)).getAttribute("HREF"));
        assertEquals("We thank the trial authors.", ack.getFirstChild().getTextContent());
        // Two children: the existing sentence first, then the single note with its link.
        assertEquals(2, ack.getChildNodes().getLength());
    }

    @Test
    void backupKeepsTheFileAsItWasBeforeGo() throws Exception {
        byte[] before = Files.readAllBytes(review);
        go(DONE, "backup", "cbResult");
        // The backup name puts _backup before the extension, so review.rm5 gives review_backup.rm5
        // in the same directory.
        assertArrayEquals(before, Files.readAllBytes(dir.resolve("review_backup.rm5")));
        assertFalse(Arrays.equals(before, Files.readAllBytes(review)));

        // The backup is there now, so the next GO with backup shows an error and saves nothing.
        byte[] generated = Files.readAllBytes(review);
        go("Error on Files", "backup", "cbResult");
        // Both files are compared byte for byte, so neither the generated review nor the first
        // backup is overwritten.
        assertArrayEquals(generated, Files.readAllBytes(review));
        assertArrayEquals(before, Files.readAllBytes(dir.resolve("review_backup.rm5")));
    }

    @Test
    void titlesWithoutVersusShowTheirErrorAndLeaveTheFile() throws Exception {
        // Every ' versus ' becomes ' and '. Abstract and effects then each refuse the titles under
        // their own error message.
        Files.writeString(review, Files.readString(review).replace(" versus ", " and "));
        byte[] before = Files.readAllBytes(review);
        go("Error on Abstract", "cbAbstract");
        assertArrayEquals(before, Files.readAllBytes(review));
        // cbResult is ticked too, yet the file stays unchanged. So the effects error stops the
        // search results from being saved as well.
        go("Error on Effects of Intervention", "cbResult", "cbEffects");
        assertArrayEquals(before, Files.readAllBytes(review));
    }
}
