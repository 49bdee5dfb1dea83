/*
 * Checks Reports through its static calls and reads the generated HTML back from disk to assert on
 * its content. Each test starts a report, opens one or more tests, logs or captures screenshots,
 * ends the report and then inspects Reports.resultsDirectory. That field is static state shared
 * across calls, so every check runs after the endReport call that finishes writing the file.
 */
package reports;

import static org.junit.Assert.*;

import com.relevantcodes.extentreports.LogStatus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.openqa.selenium.WebDriver;

public class ReportsTest {
	/**
	 * Resolves the HTML file as resultsDirectory plus the report name, so it only points at the
	 * report started most recently.
	 */
	static String report(String name) throws IOException {
		return FileUtils.readFileToString(new File(Reports.resultsDirectory + name + ".html"), "UTF-8");
	}

	/**
	 * Runs one start, one test and an end cycle, and returns the folder that start chose.
	 */
	static String run(boolean append, String name, String testName) {
		if (append) {
			Reports.startReportAndAppend(name);
		} else {
			Reports.startReportAndOverwrite(name);
		}
		Reports.startLogger(testName);
		Reports.endReport();
		return Reports.resultsDirectory;
	}

	@Test
	public void reportInResultsHoldsTestsMessagesAndUserName() throws IOException {
		Reports.userName = "USR01";
		Reports.startReportAndOverwrite("Job");
		Reports.startLogger("First");
		Reports.logAMessage(LogStatus.PASS, "passed step");
		Reports.logAMessage(LogStatus.FAIL, "failed step");
		new Reports().getResult();
		Reports.startLogger("Second");
		new Reports().getResult();
		Reports.endReport();

		assertTrue(Reports.resultsDirectory.startsWith(System.getProperty("user.dir") + "/Results/Reports/Job_"));
		String html = report("Job");
		assertTrue(html.contains("Alex Tester"));
		assertTrue(html.matches("(?s).*status pass.*passed step.*status fail.*failed step.*"));
		assertTrue(html.contains("test-name'>First "));
		assertFalse(html.contains("Close was called before test could end"));
		// Splitting on the marker gives one more piece than there are matches, so subtracting one
		// counts how often the Second test appears; the test expects exactly one.
		assertEquals(1, html.split("test-name'>Second ").length - 1);
	}

	@Test
	public void reportUnderGivenPath() throws IOException {
		String path = System.getProperty("user.dir") + "/Given/";
		Reports.startReportAndOverwrite("Over", path);
		Reports.startLogger("Over test");
		Reports.endReport();
		assertTrue(Reports.resultsDirectory.startsWith(path + "Reports/Over_"));
		assertTrue(report("Over").contains("Over test"));
		Reports.startReportAndAppend("Add", path);
		Reports.startLogger("Add test");
		Reports.endReport();
		assertEquals(path + "Reports/Add/", Reports.resultsDirectory);
		assertTrue(report("Add").contains("Add test"));
	}

	@Test
	public void overwriteDropsAndAppendKeepsEarlierTests() throws IOException, InterruptedException {
		String folder = run(true, "Kept", "Earlier");
		// Waiting a second means a second append that created a new folder would likely land
		// elsewhere, so an equal folder shows that append reuses it.
		Thread.sleep(1000);
		assertEquals(folder, run(true, "Kept", "Later"));
		String html = report("Kept");
		assertTrue(html.contains("Earlier") && html.contains("Later"));
		// Two overwrite starts can land in different folders, so up to five pairs are tried and
		// only a pair sharing one folder is checked.
		for (int i = 0; i < 5; i++) {
			folder = run(false, "Mode", "Dropped");
			if (run(false, "Mode", "Overwritten").equals(folder)) {
				html = report("Mode");
				assertFalse(html.contains("Dropped"));
				assertTrue(html.contains("Overwritten"));
				return;
			}
		}
		fail("no two starts landed in the same folder");
	}

	@Test
	public void screenshotsAreSavedAndShown() throws IOException {
		WebDriver driver = ReportsExample.openBrowser();
		try {
			driver.get("data:text/html,<h1>Shot</h1>");
			Reports.startReportAndOverwrite("Shots");
			Reports.startLogger("Screens");
			Reports.addScreenshotToReport(driver, "stamped");
			Reports.addScreenshotToReportNoTimestamp(driver, "plain", "Folder");
			Reports.endReport();
		} finally {
			driver.quit();
		}
		File[] stamped = new File(Reports.resultsDirectory + "Screenshots").listFiles();
		assertEquals(1, stamped.length);
		// The name must be the prefix, then four digits, three word characters and four two-digit
		// fields joined by underscores, ending in .png.
		assertTrue(stamped[0].getName().matches("stamped_\\d{4}_\\w{3}_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.png"));
		File plain = new File(Reports.resultsDirectory + "Folder/plain.png");
		for (File png : new File[] { stamped[0], plain }) {
			// Decoded as ISO-8859-1 each byte maps to one char, so the first four must match the
			// start of the PNG signature.
			assertEquals("\u0089PNG", new String(FileUtils.readFileToByteArray(png), 0, 4, "ISO-8859-1"));
			assertTrue(report("Shots").contains("img class='report-img' src='file:///" + png.getPath() + "'"));
		}
	}
}
