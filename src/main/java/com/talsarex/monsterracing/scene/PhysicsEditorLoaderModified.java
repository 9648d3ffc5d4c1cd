package com.talsarex.monsterracing.scene;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds Box2D bodies from a body-definition XML in the assets and ties them to an entity:
 *
 * <pre>
 * &lt;bodydef&gt;&lt;bodies&gt;&lt;body name="carbody" dynamic="true"&gt;
 *   &lt;fixture density="1" friction="0.5" restitution="0.1" filter_categoryBits="1"
 *            filter_maskBits="-3" filter_groupIndex="0" isSensor="false"&gt;
 *     &lt;polygon&gt;&lt;vertex x="0" y="26"/&gt;...&lt;/polygon&gt;
 *   &lt;/fixture&gt;
 * &lt;/body&gt;&lt;/bodies&gt;&lt;/bodydef&gt;
 * </pre>
 *
 * Each polygon (convex, 3 to 8 vertices, in pixels from the image's top-left corner, y down)
 * becomes one fixture with its fixture's settings.
 */
public class PhysicsEditorLoaderModified {

	private static final float PIXEL_TO_METER = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	/** Bodies of the loads since the last reset, by name. */
	private final HashMap<String, Body> bodies = new HashMap<String, Body>();

	/** Forgets the bodies of earlier loads; the bodies themselves stay in their world. */
	public void reset() {
		bodies.clear();
	}

	/**
	 * Creates every body of the XML at assetPath where the entity stands (its centre and rotation)
	 * and connects it to the entity.
	 */
	public boolean load(Context context, PhysicsWorld physicsWorld, String assetPath, IEntity entity, boolean connectPosition, boolean connectRotation) throws IOException {
		final Element root;
		try (InputStream in = context.getAssets().open(assetPath)) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException(assetPath + ": " + e.getMessage(), e);
		}
		final float halfWidth = entity.getWidth() / 2f;
		final float halfHeight = entity.getHeight() / 2f;

		final NodeList bodyNodes = root.getElementsByTagName("body");
		for (int i = 0; i < bodyNodes.getLength(); i++) {
			final Element bodyElement = (Element) bodyNodes.item(i);
			final BodyDef bodyDef = new BodyDef();
			bodyDef.type = "true".equals(bodyElement.getAttribute("dynamic")) ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
			bodyDef.position.set((entity.getX() + halfWidth) / PIXEL_TO_METER, (entity.getY() + halfHeight) / PIXEL_TO_METER);
			bodyDef.angle = (float) Math.toRadians(entity.getRotation());
			final Body body = physicsWorld.createBody(bodyDef);

			final NodeList fixtures = bodyElement.getElementsByTagName("fixture");
			for (int j = 0; j < fixtures.getLength(); j++) {
				final Element fixture = (Element) fixtures.item(j);
				final FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.density = Float.parseFloat(fixture.getAttribute("density"));
				fixtureDef.friction = Float.parseFloat(fixture.getAttribute("friction"));
				fixtureDef.restitution = Float.parseFloat(fixture.getAttribute("restitution"));
				fixtureDef.filter.categoryBits = Short.parseShort(fixture.getAttribute("filter_categoryBits"));
				fixtureDef.filter.maskBits = Short.parseShort(fixture.getAttribute("filter_maskBits"));
				fixtureDef.filter.groupIndex = Short.parseShort(fixture.getAttribute("filter_groupIndex"));
				fixtureDef.isSensor = "true".equals(fixture.getAttribute("isSensor"));

				final NodeList polygons = fixture.getElementsByTagName("polygon");
				for (int k = 0; k < polygons.getLength(); k++) {
					final NodeList vertexNodes = ((Element) polygons.item(k)).getElementsByTagName("vertex");
					final Vector2[] vertices = new Vector2[vertexNodes.getLength()];
					for (int v = 0; v < vertices.length; v++) {
						final Element vertex = (Element) vertexNodes.item(v);
						vertices[v] = new Vector2((Float.parseFloat(vertex.getAttribute("x")) - halfWidth) / PIXEL_TO_METER, (Float.parseFloat(vertex.getAttribute("y")) - halfHeight) / PIXEL_TO_METER);
					}
					final PolygonShape shape = new PolygonShape();
					shape.set(vertices);
					fixtureDef.shape = shape;
					body.createFixture(fixtureDef);
					// The fixture keeps its own copy of the shape.
					shape.dispose();
				}
			}

			physicsWorld.registerPhysicsConnector(new PhysicsConnector(entity, body, connectPosition, connectRotation));
			bodies.put(bodyElement.getAttribute("name"), body);
		}
		return bodyNodes.getLength() > 0;
	}

	/** The body of that name from the loads since the last reset, or null. */
	public Body getBody(String name) {
		return bodies.get(name);
	}
}
