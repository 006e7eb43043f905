// Stand-in for the ndn code generator (not served by any registry): writes the Pu methods of a
// message class (array form in field order, object form keyed by field name) from its fields.
package ndn;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class GeneratePuMethod {

	public static String generate(Class<?> clazz) {
		List<Field> fields = new ArrayList<>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("@Override\nprotected void _fromPuArray(PuArray pua) {\n");
		for (Field field : fields) {
			sb.append("\tthis.").append(field.getName()).append(" = pua.remove(0).get").append(typeName(field))
					.append("();\n");
		}
		sb.append("}\n\n@Override\nprotected PuArray _toPuArray() {\n\tPuArrayList pua = new PuArrayList();\n");
		for (Field field : fields) {
			sb.append("\tpua.addFrom(this.").append(field.getName()).append(");\n");
		}
		sb.append("\treturn pua;\n}\n\n@Override\nprotected void _fromPuObject(PuObject puo) {\n");
		for (Field field : fields) {
			sb.append("\tthis.").append(field.getName()).append(" = puo.get").append(typeName(field)).append("(\"")
					.append(field.getName()).append("\");\n");
		}
		sb.append("}\n\n@Override\nprotected PuObject _toPuObject() {\n\tPuObject puo = new PuObject();\n");
		for (Field field : fields) {
			sb.append("\tpuo.set(\"").append(field.getName()).append("\", this.").append(field.getName())
					.append(");\n");
		}
		sb.append("\treturn puo;\n}\n");
		return sb.toString();
	}

	private static String typeName(Field field) {
		Class<?> type = field.getType();
		if (type == byte[].class) {
			return "Raw";
		}
		if (type == int.class) {
			return "Integer";
		}
		String name = type.getSimpleName();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
