/*
 * Parses a raw payment result made of key={value} parts joined by semicolons into three public
 * fields; any field stays empty when its key is missing or the input is null.
 */
package com.mirotro.gsmobilewxzt.models;

/**
 * 解析支付结果：resultStatus={…};memo={…};result={…}
 */
public class AlipayResult {
	public String resultStatus = "";
	public String memo = "";
	public String result = "";

	public AlipayResult(String rawResult) {
		if (rawResult == null)
			return;
		resultStatus = getValue(rawResult, "resultStatus", false);
		memo = getValue(rawResult, "memo", false);
		// result 里可能含有 "}"，取到最后一个 "}"
		result = getValue(rawResult, "result", true);
	}

	private String getValue(String content, String key, boolean toLastBrace) {
		String source = ";" + content;
		int begin = source.indexOf(";" + key + "={");
		if (begin < 0)
			return "";
		// The +3 skips the leading semicolon, the equals sign and the brace. For example, in
		// ";resultStatus={9000};memo={}" the key starts at 0, begin becomes 15, the next brace is
		// at 19, and the value is 9000.
		begin += key.length() + 3;
		int end = toLastBrace ? source.lastIndexOf("}") : source.indexOf("}", begin);
		return end < begin ? "" : source.substring(begin, end);
	}
}
