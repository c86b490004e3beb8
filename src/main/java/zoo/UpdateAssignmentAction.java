/*
 * Applies the change chosen in UpdateAssignment. It splits the posted record into role, name and
 * current number. Then it updates either the cage in LesGardiens or the path in LesResponsables to
 * the posted new value. The old number is part of the WHERE clause, so only the assignment picked
 * in the form changes, even when an employee has several. The page reports success or failure,
 * then links to Menu and Index.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UpdateAssignmentAction extends HttpServlet {
    String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	
	PrintWriter out = res.getWriter();
	out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<html>\n" +
                    "<head><title>Update: change assignment of an employee</title></head>\n" +
                    "<body>\n");
	
	HttpSession session = req.getSession(true);
	String login = (String) session.getAttribute("login");
	String pwd = (String) session.getAttribute("pwd");
	String record = req.getParameter("record");
	String value = req.getParameter("newvalue");
	
	// record has the form "G;name;cage" for a guard or "R;name;path" for a supervisor
	StringTokenizer fields = new StringTokenizer(record,";"); 
	// Example: R;N;4 gives employee R, ename N and num 4. These calls run before the try, so a
	// missing record or fewer than three non-empty fields throws out of doPost instead of printing
	// the failure heading.
	String employee = fields.nextToken(); 
	String ename = fields.nextToken();
	String num = fields.nextToken();
	
	try (Connection conn = DriverManager.getConnection(url, login, pwd)) {
	    PreparedStatement st;
	    // Only G selects LesGardiens; any other first field falls through to LesResponsables.
	    if (employee.equals("G")) {
	        st = conn.prepareStatement("update LesGardiens SET NOCAGE = ? WHERE NOME = ? AND nocage = ?");
	    
	    } else {
		st = conn.prepareStatement("update LesResponsables SET NOALLEE = ? WHERE NOME = ? AND NOALLEE = ?");
	    }
	    // The bind order is the same for both statements: the new value first, then the name and
	    // the old number for the WHERE placeholders.
	    st.setString(1, value);
	    st.setString(2, ename);
	    st.setString(3, num);
	    // If no row matches, executeUpdate returns 0 without an exception, so the success heading
	    // still prints.
	    st.executeUpdate();
	    out.println("<center> <h1> Transaction succeeded </h1></center>");
	    st.close();
	    conn.close();
	} catch (Exception e) {
	    out.println("<center> <h1> Transaction failed </h1></center>");  
	}
	out.println("<a href=\"Menu\"> \t<H2> Back to main menu </H2> </a> <br>" +
                    "<a href=\"Index\"> \t<H2> New connection </H2> </a><br>");
	out.println("</body></html>");
    }
}
