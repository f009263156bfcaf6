/*
 * Sets up ACRA crash reporting so that crashes are collected silently and written to a local error
 * file. init builds a configuration with a fixed field list and logcat arguments, starts ACRA,
 * then replaces every registered sender with CrashReportSender. That sender joins the stack trace,
 * dropbox, memory and logcat sections into one buffer and hands it to FileUtil.writeErrorFile.
 */
package com.zenraro.tools;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRAUtil {

	public static final String ERR_PATH = "/sdcard/youshixiu/.error/";
	/**
	 * Only these fields are collected; send reads four of them, so removing one here drops its
	 * section from the error file.
	 */
	private static ReportField[] rfs = { ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.BRAND, ReportField.STACK_TRACE, ReportField.LOGCAT, ReportField.DROPBOX, ReportField.DUMPSYS_MEMINFO,};

	public static void init(Application app) {
		final ACRAConfiguration config = new ACRAConfiguration();
		try {
			// Silent mode reports without any user prompt; if the mode is rejected, the exception
			// is only printed and init carries on.
			config.setMode(ReportingInteractionMode.SILENT);
		} catch (ACRAConfigurationException e) {
			e.printStackTrace();
		}
		// 设置自定义log采集信息
		config.setCustomReportContent(rfs);
		// 设置log采集的参数
		config.setLogcatArguments(new String[] { "-t", "10000", "-v", "time" });
		ACRA.init(app, config, true);
		ErrorReporter instance = ACRA.getErrorReporter();
		// Senders are cleared before the file sender is set, so the file sender is the only place
		// reports go.
		instance.removeAllReportSenders();
		instance.setReportSender(new CrashReportSender(app.getApplicationContext()));
	}

	static class CrashReportSender implements ReportSender {
		private final Context mContext;

		public CrashReportSender(Context context) {
			this.mContext = context;
		}

		@Override
		public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
			try {
				StringBuffer buff = new StringBuffer();

				// Each section is written only when its field is present, as a header line
				// followed by the value; logcat comes last without a trailing newline.
				if (errorContent.get(ReportField.STACK_TRACE) != null) {
					buff.append("STACK_TRACE" + "\n");
					buff.append(errorContent.get(ReportField.STACK_TRACE) + "\n");
				}
				// 应用程序状态
				if (errorContent.get(ReportField.DROPBOX) != null) {
					buff.append("DROPBOX" + "\n");
					buff.append(errorContent.get(ReportField.DROPBOX) + "\n");
				}
				if (errorContent.get(ReportField.DUMPSYS_MEMINFO) != null) {
					buff.append("DUMPSYS_MEMINFO" + "\n");
					buff.append(errorContent.get(ReportField.DUMPSYS_MEMINFO) + "\n");
				}
				if (errorContent.get(ReportField.LOGCAT) != null) {
					buff.append("LOGCAT" + "\n");
					buff.append(errorContent.get(ReportField.LOGCAT));
				}
				FileUtil.writeErrorFile(buff);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
