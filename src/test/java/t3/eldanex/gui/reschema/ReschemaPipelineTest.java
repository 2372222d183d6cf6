/*
 * Checks the aggregation pipeline that ReschemaPipeline.build makes from a ReschemaModel, and the
 * count that ReschemaPipeline.run returns after running it on an in-process MongoDB server. The
 * model names its source by the id of a ConnectionSource that is registered and opened with
 * ConnectionManager in start(), so that id has to resolve to an open connection when build and run
 * are called.
 */
package t3.eldanex.gui.reschema;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.bson.Document;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.Gui;
import t3.eldanex.gui.query.CollectionReference;
import t3.eldanex.gui.reschema.wizard.LookupStage;
import t3.eldanex.gui.reschema.wizard.ReschemaModel;
import t3.eldanex.gui.reschema.wizard.ReschemaPipeline;

/**
 * The aggregation a reschema unit builds from the schema scanned from its source: embedded fields
 * left out or renamed one by one, the query and lookups, and its run on the MongoDB stand-in.
 */
public class ReschemaPipelineTest {
	private static MongoServer mongo;
	private static MongoClient client;
	private static ConnectionSource source;

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshSettings();
		mongo = Gui.startMongo();
		client = MongoClients.create(Gui.uri(mongo));
		client.getDatabase("shop").getCollection("people").insertMany(List.of(
				Document.parse("{_id: 1, name: 'Ann', city: {zip: '1000', name: 'Bern', canton: 'BE'}, company: 7}"),
				Document.parse("{_id: 2, name: 'Bo', city: {zip: '1200', name: 'Genf'}, company: 8}")));
		client.getDatabase("shop").getCollection("companies").insertOne(Document.parse("{_id: 7, title: 'Acme'}"));
		// The model's CollectionReference holds only source.getId(), so this source must be
		// inserted and opened before the test runs.
		source = new ConnectionSource();
		source.setName("Local");
		source.setUri(Gui.uri(mongo));
		ConnectionManager.getInstance().insertItems(-1, new ConnectionSource[] {source});
		ConnectionManager.getInstance().open(source);
	}

	@AfterClass
	public static void stop() {
		ConnectionManager.getInstance().getOpenConnections().forEach(ConnectionManager.getInstance()::close);
		client.close();
		mongo.shutdownNow();
	}

	@Test
	public void pipelineFollowsTheSchema() {
		ReschemaModel model = new ReschemaModel();
		model.setCollectionReference(new CollectionReference(source.getId(), "shop", "people"));
		// The query becomes the leading $match, and the lookup comes before $project, which is why
		// employer can be projected with 1. A disabled field gives _id: 0 or is simply absent
		// (city.canton), and a renamed field maps its new name to the old path, keeping the parent
		// for nested fields: city.zip becomes 'city.code': '$city.zip'. $out is always last.
		model.getSettings().setQuery("{name: {$ne: 'Bo'}}");
		model.getDisabledFields().addAll(List.of("_id", "city.canton"));
		model.getRenamedFields().put("city.zip", "code");
		model.getRenamedFields().put("name", "fullName");
		LookupStage lookup = new LookupStage("companies");
		lookup.setLocalField("company");
		lookup.setForeignField("_id");
		lookup.setAs("employer");
		model.getLookups().add(lookup);
		model.setTargetCollection("people_v2");
		assertEquals(List.of(Document.parse("{$match: {name: {$ne: 'Bo'}}}"),
				Document.parse("{$lookup: {localField: 'company', from: 'companies', foreignField: '_id', as: 'employer'}}"),
				Document.parse("{$project: {fullName: '$name', 'city.code': '$city.zip', 'city.name': 1, company: 1, _id: 0, employer: 1}}"),
				Document.parse("{$out: 'people_v2'}")), ReschemaPipeline.build(model));

		// The query excludes one of the two people, so exactly one document is written.
		assertEquals(1, ReschemaPipeline.run(model));
		// The written document keeps the nested city with code and name only, and employer holds
		// the whole joined company.
		Document ann = client.getDatabase("shop").getCollection("people_v2").find().projection(new Document("_id", 0)).first();
		assertEquals(Document.parse("{fullName: 'Ann', city: {code: '1000', name: 'Bern'}, company: 7, employer: [{_id: 7, title: 'Acme'}]}"), ann);
	}
}
