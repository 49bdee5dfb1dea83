/*
 * Builds one ExtentReports HTML report per run and records Selenium test steps and screenshots in
 * it through static state shared by every method. A start method must come first: it sets the
 * results directory and report, adds the user name and loads the configuration. startLogger then
 * opens the current test, which logging and screenshot methods write to. endReport closes that
 * test and writes the report out.
 */
package reports;

import com.relevantcodes.extentreports.ExtentReports;
import com.relevantcodes.extentreports.ExtentTest;
import com.relevantcodes.extentreports.LogStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;

public class Reports {
	/**
	 * Only the most recently started test; each startLogger call replaces it, and every log and
	 * screenshot goes to it.
	 */
	static ExtentTest test;
	static ExtentReports extent;
	static String userName = System.getProperty("user.name");
	static String userDirectory = System.getProperty("user.dir");
	/**
	 * Stays empty until a start method runs, so screenshots taken before that land under the
	 * working directory.
	 */
	static String resultsDirectory = "";

	/**
	 * Each run gets a fresh folder named after the report plus a timestamp, and the report file
	 * inside it is replaced.
	 */
	public static void startReportAndOverwrite(String repName) {
		resultsDirectory = getResultsDirectory(repName);
		extent = new ExtentReports(resultsDirectory + getReportName(repName), true);
		System.out.println("Starting report: " + resultsDirectory + getReportName(repName));
		startReport();
	}

	public static void startReportAndOverwrite(String repName, String path) {
		resultsDirectory = getResultsDirectory(repName, path);
		extent = new ExtentReports(resultsDirectory + getReportName(repName), true);
		System.out.println("Starting report: " + resultsDirectory + getReportName(repName));
		startReport();
	}
	
	/**
	 * Unlike the overwrite variants, the folder has no timestamp and the report is opened without
	 * replacing, so repeated runs reuse one folder and add to one report.
	 */
	public static void startReportAndAppend(String repName) {
		resultsDirectory = userDirectory + "/Results/" + getProjectName() + repName + "/";
		extent = new ExtentReports(resultsDirectory + getReportName(repName), false);
		System.out.println("Starting report: " + resultsDirectory + getReportName(repName));
		startReport();
	}
	
	public static void startReportAndAppend(String repName, String path) {
		// The path is joined directly, so it must end with a separator.
		resultsDirectory = path + getProjectName() + repName + "/";
		extent = new ExtentReports(resultsDirectory + getReportName(repName), false);
		System.out.println("Starting report: " + resultsDirectory + getReportName(repName));
		startReport();
	}

	/**
	 * Relies on extent already being set by the caller.
	 */
	private static void startReport() {
		// Map known login ids to display names for the report
		switch (userName) {
			case "USR04":
				userName = "Drew Sample"; 
				break;
			case "USR02":
				userName = "Blake Example"; 
				break;	
			case "USR03":
				userName = "Casey Placeholder"; 
				break; 			
			case "USR01":
				userName = "Alex Tester"; 
				break;
		}
		extent.addSystemInfo("User Name", userName);
		// Read from the working directory, not from the results directory.
		extent.loadConfig(new File(userDirectory + "/extent-config.xml"));
	}

	public static void startLogger(String testName) {
		test = extent.startTest(testName);
	}

	public static void logAMessage(LogStatus status, String message) {
		test.log(status, message);
	}

	public void getResult() {
		extent.endTest(test);
	}
	
	/**
	 * The driver must support screenshots or the cast fails; the absolute path is returned so the
	 * report can link the image.
	 */
	private static String takeScreenshot(WebDriver driver, String filename) throws IOException{
		File screenshot = ((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE);
		File destinationFile = new File(getScreenshotDirectory() + getScreenshotFileName(filename));
		String filepath = destinationFile.getAbsolutePath();
		FileUtils.copyFile(screenshot, destinationFile);
		
		return filepath;
	}
	
	/**
	 * Without a timestamp, the same filename in the same folder gives the same path on every call.
	 */
	private static String takeScreenshotNoTimestamp(WebDriver driver, String filename, String folderName) throws IOException{
		File screenshot = ((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE);
		File destinationFile = new File(getScreenshotDirectory(folderName) + getScreenshotFileNameNoTimestamp(filename));
		String filepath = destinationFile.getAbsolutePath();
		FileUtils.copyFile(screenshot, destinationFile);
		
		return filepath;
	}
	
    /**
     * Needs startLogger to have run, since the capture is logged against the current test.
     */
    public static void addScreenshotToReport(WebDriver driver, String filename) throws IOException {
    	test.log(LogStatus.INFO, test.addScreenCapture(takeScreenshot(driver, filename)));
    }
    
    public static void addScreenshotToReportNoTimestamp(WebDriver driver, String filename, String folderName) throws IOException {
    	test.log(LogStatus.INFO, test.addScreenCapture(takeScreenshotNoTimestamp(driver, filename, folderName)));
    }

	private static String getResultsDirectory(String name) {
		String directory = userDirectory + "/Results/" + getProjectName() + getFolderName(name);
		return directory;
	}
	
	private static String getResultsDirectory(String name, String path) {
		String directory = path + getProjectName() + getFolderName(name);
		return directory;
	}

	/**
	 * Keeps the last directory name, adds a slash, then drops its first five characters:
	 * "demo-Shop" becomes "Shop/". A name shorter than four characters makes substring throw.
	 */
	public static String getProjectName() {
		Path path = Paths.get(userDirectory);
		String projectName = path.getFileName().toString() + "/";
		projectName = projectName.substring(5);
		return projectName;
	}

	private static String getFolderName(String name) {
		String folderName = name + "_" + getDateTimeStamp() + "/";
		return folderName;
	}

	public static String getReportName(String name) {
		String reportName = name + ".html";
		return reportName;
	}

	private static String getScreenshotDirectory() {
		String directory = resultsDirectory + "Screenshots/";
		return directory;
	}
	
	private static String getScreenshotDirectory(String name) {
		String directory = resultsDirectory + name + "/";
		return directory;
	}

	private static String getScreenshotFileName(String name) {
		String fileName = name + "_" + getDateTimeStamp() + ".png";
		return fileName;
	}

	public static String getScreenshotFileNameNoTimestamp(String name) {
		String fileName = name + ".png";
		return fileName;
	}

	/**
	 * Year, abbreviated month, day, 24-hour hour, minute and second joined by underscores; calls
	 * within the same second give the same stamp.
	 */
	public static String getDateTimeStamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'_'MMM'_'dd'_'HH'_'mm'_'ss");
		String currentDateTime = dateFormat.format(new Date());
		return currentDateTime;
	}

	/**
	 * Ends only the current test; flush writes the HTML before close releases the report.
	 */
	public static void endReport() {
		extent.endTest(test);
		extent.flush();
		extent.close();
	}
}
