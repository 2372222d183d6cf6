package t3.eldanex.gui.reschema.wizard;

import org.bson.Document;

public class LookupStage {

	private String localField;
	private String from;
	private String foreignField;
	private String as;

	public LookupStage() {
	}
	
	public LookupStage(String from) {
		this.from=from;
	}

	public String getLocalField() {
		return localField;
	}

	public void setLocalField(String localField) {
		this.localField = localField;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getForeignField() {
		return foreignField;
	}

	public void setForeignField(String foreignField) {
		this.foreignField = foreignField;
	}

	public String getAs() {
		return as;
	}

	public void setAs(String as) {
		this.as = as;
	}

	/**
	 * Fields that were never set are still appended, with null values, in the order localField,
	 * from, foreignField, as. The result is the stage body only, without a wrapping $lookup key.
	 */
	public Document toDocument() {
		Document document = new Document();
		document.append("localField", localField);
		document.append("from", from);
		document.append("foreignField", foreignField);
		document.append("as", as);
		return document;
	}

}
