package news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsMessageTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** An answer to "host.example A": a CNAME to edge.host.example, then its address. */
    private static final byte[] ANSWER = bytes(
            0x12, 0x34, 0x85, 0x80, 0, 1, 0, 2, 0, 0, 0, 0,
            4, 'h', 'o', 's', 't', 7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 0, 0, 1, 0, 1,
            // answer 1 at 30: name -> 12, CNAME IN, TTL 300, RDATA "edge" + pointer to 12
            0xC0, 12, 0, 5, 0, 1, 0, 0, 1, 0x2C, 0, 7, 4, 'e', 'd', 'g', 'e', 0xC0, 12,
            // answer 2: name -> 42 (edge.host.example), A IN, TTL 300, 127.0.0.1
            0xC0, 42, 0, 1, 0, 1, 0, 0, 1, 0x2C, 0, 4, 127, 0, 0, 1);

    @Test
    public void encodesAQueryForAName() {
        byte[] query = DnsMessage.newQuery(0x1234, "host.example", DnsConstants.DnsType.em1Address).encode();
        assertArrayEquals(bytes(
                0x12, 0x34, 0x01, 0x00, 0, 1, 0, 0, 0, 0, 0, 0,
                4, 'h', 'o', 's', 't', 7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 0, 0, 1, 0, 1), query);
    }

    @Test
    public void decodesAnAnswerFollowingCompressedNames() {
        DnsMessage m = DnsMessage.decode(ANSWER, 0, ANSWER.length);
        assertTrue(m.valid);
        assertEquals(0x1234, m.header.id);
        assertEquals(1, m.header.flags.qr);
        assertEquals(1, m.header.flags.authoritative);
        assertEquals(0, m.header.flags.rcode);
        assertEquals("host.example", m.questions.get(0).domainName);
        assertEquals(2, m.answers.size());

        DnsRecord cname = m.answers.get(0);
        assertEquals("host.example", cname.name);
        assertEquals(300, cname.ttl);
        assertEquals("edge.host.example", ((DnsCnameData) cname.rdata).canonicalName);
        DnsRecord a = m.answers.get(1);
        assertEquals("edge.host.example", a.name);
        assertEquals("127.0.0.1", ((DnsAData) a.rdata).address);
        assertTrue(m.summarize().contains("ADDRESS: 127.0.0.1"));
    }

    @Test
    public void brokenRecordsAreNotValid() {
        // cut inside the second record's TTL
        DnsMessage cut = DnsMessage.decode(ANSWER, 0, ANSWER.length - 10);
        assertTrue(cut.answers.get(0).valid);
        assertFalse(cut.answers.get(1).valid);
        // a name pointing at itself
        byte[] loop = ANSWER.clone();
        loop[30] = (byte) 0xC0;
        loop[31] = 30;
        DnsMessage m = DnsMessage.decode(loop, 0, loop.length);
        assertFalse(m.answers.get(0).valid);
    }
}
