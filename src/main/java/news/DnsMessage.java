/*
 * Models a whole DNS message as a header plus question, answer, authority and additional lists,
 * and converts it to and from wire bytes. decode walks one stream over the buffer, and the
 * header's counts decide how many entries each section parser reads, in wire order. newQuery
 * instead builds a message with one question. encode writes the header and then each list in that
 * same order. describe and summarize render text and read header directly, so they need header
 * set, either by a parse that got past the header or by initQuery.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DnsMessage {
    /**
     * This becomes true only after every section loop finishes. Entries carry their own valid
     * flags, because the question and record parsers catch their own errors and never stop these
     * loops.
     */
    public boolean valid = false;
    public DnsHeaderSection header;
    public ArrayList<DnsQuestion> questions = new ArrayList<>();
    public ArrayList<DnsRecord> answers = new ArrayList<>();
    public ArrayList<DnsRecord> authorities = new ArrayList<>();
    public ArrayList<DnsRecord> additionals = new ArrayList<>();

    /**
     * Never returns null; callers check valid to learn whether parsing succeeded.
     */
    public static DnsMessage decode(byte[] bytes, int offset, int length) {
        DnsMessage message = new DnsMessage();
        message.parse(bytes, offset, length);
        return message;
    }

    /**
     * Builds a ready-to-encode query instead of parsing one; the message is marked valid without
     * reading any bytes.
     */
    public static DnsMessage newQuery(int id, String domain, DnsConstants.DnsType dnsType) {
        DnsMessage message = new DnsMessage();
        message.initQuery(id, domain, dnsType);
        return message;
    }

    public void parse(byte[] bytes, int offset, int length) {
        DataInputStream stream = null;
        try {
            // The stream covers bytes from offset to offset+length. bytes itself is also handed
            // down so name compression pointers can reach any point of the array.
            stream = new DataInputStream(new ByteArrayInputStream(bytes, offset, length));

            // HEADER
            header = DnsHeaderSection.read(stream, bytes);
            // A truncated header stops parsing before any section is read and leaves valid false.
            if (!header.valid) {
                throw new IOException("truncated header");
            }

            // QUESTION
            for (int i = 0; i < header.questionCount; i++) {
                // Every parser continues where the previous one stopped on the shared stream, so
                // the sections must be read in this order.
                questions.add(DnsQuestion.parse(stream, bytes));
            }

            // ANSWER
            for (int i = 0; i < header.answerCount; i++) {
                answers.add(DnsRecord.parse(stream, bytes));
            }

            // AUTH
            for (int i = 0; i < header.authorityCount; i++) {
                authorities.add(DnsRecord.parse(stream, bytes));
            }

            // ADD
            for (int i = 0; i < header.additionalCount; i++) {
                additionals.add(DnsRecord.parse(stream, bytes));
            }

            // SUCCESS
            valid = true;
        } catch (Throwable t) {
            // A failure is only logged; the lists keep the entries parsed before it.
            t.printStackTrace();
            Log.e("DNSMessage", "load error: ", t);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("VALID: ").append(valid).append("\n");

        sb.append("header: \n");
        sb.append(TextIndenter.indentText(header.describe(), 1));
        sb.append("\n");

        {
            // Numbering restarts at 1 for each section.
            int i = 1;
            for (DnsQuestion q : questions) {
                sb.append("Question Section ").append(i).append(" :\n");
                sb.append(TextIndenter.indentText(q.describe(), 1));
                i++;
            }
        }
        sb.append("\n");

        {
            int i = 1;
            for (DnsRecord r : answers) {
                sb.append("Answer Section ").append(i).append(" :\n");
                sb.append(TextIndenter.indentText(r.describe(), 1));
                i++;
            }
        }
        sb.append("\n");

        {
            int i = 1;
            for (DnsRecord r : authorities) {
                sb.append("Authority Record ").append(i).append(" :\n");
                sb.append(TextIndenter.indentText(r.describe(), 1));
                i++;
            }
        }
        sb.append("\n");

        {
            int i = 1;
            for (DnsRecord r : additionals) {
                sb.append("Additional Record: ").append(i).append(" :\n");
                sb.append(TextIndenter.indentText(r.describe(), 1));
                i++;
            }
        }
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Adds exactly one question, in the IN class, for the given domain and type.
     */
    public void initQuery(int id, String domain, DnsConstants.DnsType dnsType) {
        valid = true;

        header = DnsHeaderSection.create(id, 1);
        questions.add(DnsQuestion.create(domain, dnsType, DnsConstants.DnsClass.emIn));
    }


    /**
     * Returns null if writing fails, after logging the error.
     */
    public byte[] encode() {
        byte[] data = null;
        DataOutputStream stream = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            stream = new DataOutputStream(outputStream);

            writeTo(stream);
            data = outputStream.toByteArray();
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNSMessage", "toBytes error: ", t);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                }
            }
        }

        return data;
    }

    /**
     * The order must match parse: header, questions, answers, authorities, additionals.
     */
    private void writeTo(DataOutputStream stream) throws IOException {
        header.writeTo(stream);

        for (DnsQuestion q : questions) {
            q.writeTo(stream);
        }

        for (DnsRecord r : answers) {
            r.writeTo(stream);
        }

        for (DnsRecord r : authorities) {
            r.writeTo(stream);
        }

        for (DnsRecord r : additionals) {
            r.writeTo(stream);
        }
    }

    /**
     * A header with qr 0 is a query, so only its questions are listed, one line each. Otherwise
     * the records of all three record sections are listed, and any record whose summary is empty
     * is skipped.
     */
    public String summarize() {
        StringBuilder sb = new StringBuilder();
        sb.append(header.describeFlags());
        if (header.flags.qr == 0) {
            for (DnsQuestion q : questions) {
                sb.append(q.toLine());
            }
            return sb.toString();
        }
        for (DnsRecord r : answers) {
            String content = r.summary();
            if (!TextUtils.isEmpty(content)) {
                sb.append("ANSWER: \n").append(TextIndenter.indentText(content, 1));
            }
        }
        for (DnsRecord r : authorities) {
            String content = r.summary();
            if (!TextUtils.isEmpty(content)) {
                sb.append("AUTH: \n").append(TextIndenter.indentText(content, 1));
            }
        }
        for (DnsRecord r : additionals) {
            String content = r.summary();
            if (!TextUtils.isEmpty(content)) {
                sb.append("ADD: \n").append(TextIndenter.indentText(content, 1));
            }
        }
        return sb.toString();
    }
}
