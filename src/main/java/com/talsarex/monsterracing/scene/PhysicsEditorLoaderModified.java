package com.talsarex.monsterracing.scene;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Builds Box2D bodies from a body-definition XML in the assets and ties them to an entity.
 *
 * The XML form:
 *
 * <pre>
 * &lt;bodydef&gt;
 *   &lt;bodies&gt;
 *     &lt;body name="carbody" dynamic="true"&gt;
 *       &lt;fixture density="1" friction="0.5" restitution="0.1"
 *                filter_categoryBits="4" filter_maskBits="1" filter_groupIndex="0" isSensor="false"&gt;
 *         &lt;polygon&gt;
 *           &lt;vertex x="2" y="24"/&gt;
 *           ...
 *         &lt;/polygon&gt;
 *       &lt;/fixture&gt;
 *     &lt;/body&gt;
 *   &lt;/bodies&gt;
 * &lt;/bodydef&gt;
 * </pre>
 *
 * A body is dynamic when dynamic="true" and static otherwise. Each polygon of a fixture becomes
 * one Box2D fixture with that fixture's settings; a fixture attribute that is left out keeps the
 * Box2D default (density 0, friction 0.2, restitution 0, category 1, mask -1, group 0, not a
 * sensor). Filter bits are decimal integers stored as 16-bit values, so -1 and 65535 are the same
 * mask. A polygon is convex with 3 to 8 vertices, given in pixels from the image's top-left
 * corner with y pointing down.
 */
public class PhysicsEditorLoaderModified {

	private static final float PIXEL_TO_METER = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	/** Box2D's limit on polygon vertices. */
	private static final int MAX_POLYGON_VERTICES = 8;

	/** Bodies of the loads since the last reset, by name. */
	private final HashMap<String, Body> bodies = new HashMap<String, Body>();

	/** Forgets the bodies of earlier loads. The bodies themselves stay in their world. */
	public void reset() {
		bodies.clear();
	}

	/**
	 * Creates every body of the XML at assetPath where the entity stands: the body's position is
	 * the entity's centre and its angle the entity's rotation. Each body is tied to the entity by
	 * a PhysicsConnector registered in the world.
	 *
	 * @return true when the file defined at least one body
	 * @throws IOException when the file cannot be read or does not follow the form above
	 */
	public boolean load(Context context, PhysicsWorld physicsWorld, String assetPath, IEntity entity, boolean connectPosition, boolean connectRotation) throws IOException {
		final Document document = parse(context, assetPath);

		// Vertices are relative to the image's top-left corner, bodies to the entity's centre.
		final float halfWidth = entity.getWidth() / 2f;
		final float halfHeight = entity.getHeight() / 2f;

		final NodeList bodyNodes = document.getElementsByTagName("body");
		int created = 0;
		for (int i = 0; i < bodyNodes.getLength(); i++) {
			final Element bodyElement = (Element) bodyNodes.item(i);
			final String name = bodyElement.getAttribute("name");
			if (name.length() == 0) {
				throw new IOException(assetPath + ": a body has no name");
			}

			final BodyDef bodyDef = new BodyDef();
			bodyDef.type = "true".equals(bodyElement.getAttribute("dynamic")) ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
			bodyDef.position.set((entity.getX() + halfWidth) / PIXEL_TO_METER, (entity.getY() + halfHeight) / PIXEL_TO_METER);
			bodyDef.angle = (float) Math.toRadians(entity.getRotation());

			final Body body = physicsWorld.createBody(bodyDef);

			for (Element fixtureElement : children(bodyElement, "fixture")) {
				final FixtureDef fixtureDef = readFixtureDef(fixtureElement, assetPath);

				for (Element polygonElement : children(fixtureElement, "polygon")) {
					final Vector2[] vertices = readVertices(polygonElement, halfWidth, halfHeight, assetPath);
					final PolygonShape shape = new PolygonShape();
					shape.set(vertices);
					fixtureDef.shape = shape;
					body.createFixture(fixtureDef);
					// The fixture keeps its own copy of the shape.
					shape.dispose();
				}
			}

			physicsWorld.registerPhysicsConnector(new PhysicsConnector(entity, body, connectPosition, connectRotation));
			bodies.put(name, body);
			created++;
		}
		return created > 0;
	}

	/** Returns the body of that name from the loads since the last reset, or null. */
	public Body getBody(String name) {
		return bodies.get(name);
	}

	private static Document parse(Context context, String assetPath) throws IOException {
		final InputStream inputStream = context.getAssets().open(assetPath);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		} catch (ParserConfigurationException e) {
			throw new IOException(assetPath + ": " + e.getMessage(), e);
		} catch (SAXException e) {
			throw new IOException(assetPath + ": " + e.getMessage(), e);
		} finally {
			inputStream.close();
		}
	}

	private static FixtureDef readFixtureDef(Element element, String assetPath) throws IOException {
		final FixtureDef fixtureDef = new FixtureDef();
		try {
			if (element.hasAttribute("density"))
				fixtureDef.density = Float.parseFloat(element.getAttribute("density"));
			if (element.hasAttribute("friction"))
				fixtureDef.friction = Float.parseFloat(element.getAttribute("friction"));
			if (element.hasAttribute("restitution"))
				fixtureDef.restitution = Float.parseFloat(element.getAttribute("restitution"));
			if (element.hasAttribute("filter_categoryBits"))
				fixtureDef.filter.categoryBits = (short) Integer.parseInt(element.getAttribute("filter_categoryBits").trim());
			if (element.hasAttribute("filter_maskBits"))
				fixtureDef.filter.maskBits = (short) Integer.parseInt(element.getAttribute("filter_maskBits").trim());
			if (element.hasAttribute("filter_groupIndex"))
				fixtureDef.filter.groupIndex = (short) Integer.parseInt(element.getAttribute("filter_groupIndex").trim());
		} catch (NumberFormatException e) {
			throw new IOException(assetPath + ": bad fixture number: " + e.getMessage(), e);
		}
		fixtureDef.isSensor = "true".equals(element.getAttribute("isSensor"));
		return fixtureDef;
	}

	private static Vector2[] readVertices(Element polygonElement, float halfWidth, float halfHeight, String assetPath) throws IOException {
		final List<Element> vertexElements = children(polygonElement, "vertex");
		if (vertexElements.size() < 3 || vertexElements.size() > MAX_POLYGON_VERTICES) {
			throw new IOException(assetPath + ": a polygon needs 3 to " + MAX_POLYGON_VERTICES + " vertices, not " + vertexElements.size());
		}
		final Vector2[] vertices = new Vector2[vertexElements.size()];
		try {
			for (int i = 0; i < vertices.length; i++) {
				final Element vertex = vertexElements.get(i);
				final float x = Float.parseFloat(vertex.getAttribute("x"));
				final float y = Float.parseFloat(vertex.getAttribute("y"));
				vertices[i] = new Vector2((x - halfWidth) / PIXEL_TO_METER, (y - halfHeight) / PIXEL_TO_METER);
			}
		} catch (NumberFormatException e) {
			throw new IOException(assetPath + ": bad vertex: " + e.getMessage(), e);
		}
		return vertices;
	}

	/** The direct child elements of parent with that tag name, in document order. */
	private static List<Element> children(Element parent, String tagName) {
		final ArrayList<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
