package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionEngineTest {
    private final ExpressionEngine engine = new ExpressionEngine();

    private String errorOf(String text) {
        try {
            engine.evaluate(text, false);
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no error from " + text);
        return null;
    }

    @Test
    public void evaluatesStatementsOperatorsAndFunctions() throws Exception {
        assertEquals(7, engine.evaluate("1 + 2 * 3", false));
        assertEquals(-9, engine.evaluate("-(1 + 2) * 3", false));
        assertEquals(3.5, engine.evaluate("7.0 / 2", false));
        assertEquals(3, engine.evaluate("7 / 2", false));
        assertEquals(true, engine.evaluate("1 < 2 && !(2 <= 1) || 1 / 0 == 1", false));
        assertEquals("level 3", engine.evaluate("'level ' + (1 + 2)", false));
        assertEquals(9, engine.evaluate("x = 5; y = x * 2; y - 1", false));
        assertEquals(4, engine.evaluate("return 4; 1 / 0", false));
        assertEquals(13, engine.evaluate("function area(w, h) { return w * h }; area(3, 4) + 1", false));
        assertEquals(true, engine.evaluate("contains('hall', 'al') && len(\"hall\") == 4 && max(2, 9) == 9", false));
        assertEquals(true, engine.evaluate("weekday() >= 1 && weekday() <= 7 && hour() < 24", true));
    }

    @Test
    public void errorsSayWhatAndWhere() {
        assertEquals("syntax error: unexpected '&&' at line 1, column 13", errorOf("hour() >= 8 &&"));
        assertEquals("syntax error: '(' not closed at line 1, column 3", errorOf("a+(b"));
        assertEquals("syntax error: unexpected '+' at line 1, column 3", errorOf("1 +\n"));
        assertEquals("syntax error: unexpected ''b'' at line 1, column 5", errorOf("'a' 'b'"));
        assertEquals("string not close", errorOf("'hall"));
        assertEquals("division by zero", errorOf("2 % (1 - 1)"));
        assertEquals("function not defined: nosuch", errorOf("nosuch(1)"));
        assertEquals("operand of &&/|| is not a boolean: 1", errorOf("true && 1"));
        assertEquals("function area takes 2 arguments, got 1", errorOf("function area(w, h) { w * h }; area(3)"));
    }

    @Test
    public void ruleWithAnErrorOrNoBooleanPasses() {
        AdRule rule = new AdRule();
        rule.expression = "1 > 2";
        assertFalse(RuleFactory.passesRule(rule));
        rule.expression = "hour() >= ";
        assertTrue(RuleFactory.passesRule(rule));
        rule.expression = "'text'";
        assertTrue(RuleFactory.passesRule(rule));
    }
}
