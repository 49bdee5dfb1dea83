/*
 * Runs one report session against a headless browser showing an inline HTML page: it starts an
 * overwritten report, logs info and pass steps with two screenshots for one test, then opens a
 * second test with a failure, ends the report and quits the browser.
 */
package reports;

import com.relevantcodes.extentreports.LogStatus;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

public class ReportsExample {
	public static void main(String[] args) throws Exception {
		WebDriver driver = openBrowser();
		driver.get("data:text/html,<h1>Reports example</h1>");

		Reports.startReportAndOverwrite("Smoke");
		Reports.startLogger("Home page");
		Reports.logAMessage(LogStatus.INFO, "Opened the home page");
		Reports.logAMessage(LogStatus.PASS, "Heading is shown");
		Reports.addScreenshotToReport(driver, "home");
		Reports.addScreenshotToReportNoTimestamp(driver, "home2", "Shots");
		new Reports().getResult();
		Reports.startLogger("Second test");
		Reports.logAMessage(LogStatus.FAIL, "Something failed");
		Reports.endReport();

		driver.quit();
	}

	/**
	 * Builds a headless Chromium driver from fixed system paths; ReportsTest reuses it for its
	 * screenshot test.
	 */
	static WebDriver openBrowser() {
		// The driver path property has to be set before the ChromeDriver is constructed for it to
		// take effect.
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking");
		return new ChromeDriver(options);
	}
}
